/*
 * Keeps an in-memory list of granted ability keys and mirrors it to AbilitySettings as a single
 * "#"-joined string, so the list survives restarts. The singleton loads the stored string once, on
 * the first getInstance call. updateFromResponse merges a server MeResponse into the list. Every
 * change, including clear, writes the whole list back, and hasAbility is a plain list lookup.
 */
package com.dradatro.android.common.util;

import android.text.TextUtils;

import at.dradatro.server.comm.resources.data.user.MeResponse;

import com.dradatro.android.common.viewmodel.AbilitySettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class to keep track of abilities
 */
public class AbilityManager {

	private static AbilityManager instance = null;

	private List<String> abilities;

	private AbilityManager() {
		String strAbilities = AbilitySettings.getInstance().availableAbilities.get();
		if (!TextUtils.isEmpty(strAbilities)){
			// Example: "a#b" splits into ["a","b"]. The copy into an ArrayList is needed because
			// Arrays.asList returns a fixed-size list, and the add and remove calls in
			// syncAbilities would fail on it.
			String[] split = strAbilities.split("#");
			abilities = new ArrayList<String>(Arrays.asList(split));
		} else {
			abilities = new ArrayList<String>();
		}
	}

	public static AbilityManager getInstance(){
		if (instance == null){
			instance = new AbilityManager();
		}
		return instance;
	}

	public void updateFromResponse(MeResponse response){
		HashMap<String, Boolean> abilityList = response.getAbilities();
		if (abilityList != null){

			// An empty list takes every granted entry at once. Otherwise the entries are merged
			// one by one, so keys missing from the response keep their state.
			if (abilities.isEmpty()){
				addAbilities(abilityList);
			} else {
				syncAbilities(abilityList);
			}
		}
	}

	public boolean hasAbility(String ability){
		return abilities.contains(ability);
	}

	private void addAbilities(HashMap<String, Boolean> abilityList){
		for (Map.Entry<String, Boolean> entry : abilityList.entrySet()) {
			// The comparison is by reference, so a value counts only when it is the Boolean.TRUE
			// instance, which an autoboxed true is. Null values are skipped here and in
			// syncAbilities.
			if (entry.getValue() == Boolean.TRUE){
				abilities.add(entry.getKey());
			}
		}
		saveAbilities(abilities);
	}

	private void syncAbilities(HashMap<String, Boolean> abilityList){
		for (Map.Entry<String, Boolean> entry : abilityList.entrySet()) {
			// Example: stored [a,b] and response {a:false, c:true} give [b,c]. Key b is absent
			// from the response, so it is kept.
			if (hasAbility(entry.getKey())){
					if (entry.getValue() == Boolean.FALSE){
						abilities.remove(entry.getKey());
				}
			} else {
				if (entry.getValue() == Boolean.TRUE){
					abilities.add(entry.getKey());
				}
			}
		}
		saveAbilities(abilities);
	}

	private void saveAbilities(List<String> abilities) {
		String strAbilities = TextUtils.join("#", abilities.toArray(new String[]{}));
		AbilitySettings.getInstance().availableAbilities.set(strAbilities);
	}
	
	public void clear(){
		abilities.clear();
		saveAbilities(abilities);
	}
}
