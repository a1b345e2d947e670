/*
 * Sorts small lists with each model's own compareTo and checks the order of the result. The inputs
 * are chosen so that text order would give a different answer.
 */
package com.ZalleLix.Hardees;

import static org.junit.Assert.assertEquals;

import com.ZalleLix.Hardees.model.MyReceipts;
import com.ZalleLix.Hardees.model.SettingData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * The orders the store and receipt lists rest on: distances and days left compare as numbers, so
 * "12.5" km sorts after "9.8" km and 10 days left after 9.
 */
public class ListOrderTest {

	@Test
	public void storesSortNearestFirstByNumberNotText() {
		List<SettingData> stores = new ArrayList<>();
		for (String km : Arrays.asList("12.5", "0.3", "9.8")) {
			SettingData s = new SettingData();
			s.setDistance(km);
			stores.add(s);
		}
		// As text "12.5" would sort before "9.8", because '1' comes before '9'; the expected 0.3,
		// 9.8, 12.5 holds only for numeric comparison.
		Collections.sort(stores);
		assertEquals(Arrays.asList("0.3", "9.8", "12.5"),
				Arrays.asList(stores.get(0).getDistance(), stores.get(1).getDistance(), stores.get(2).getDistance()));
	}

	@Test
	public void receiptsSortSoonestExpiryFirstByNumberNotText() {
		List<MyReceipts> receipts = new ArrayList<>();
		for (String days : Arrays.asList("10", "2", "9")) {
			MyReceipts r = new MyReceipts();
			r.setDaysleft(days);
			receipts.add(r);
		}
		// As text "10" would come first; numbers give 2, 9, 10.
		Collections.sort(receipts);
		assertEquals(Arrays.asList("2", "9", "10"),
				Arrays.asList(receipts.get(0).getDaysleft(), receipts.get(1).getDaysleft(), receipts.get(2).getDaysleft()));
	}
}
