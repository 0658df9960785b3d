/*
 * Builds a fixed tech tree of TechButton entries in two categories, moves a selection cursor among
 * them, and folds unlocked entries into a TowerType's stats. Entries refer to their prerequisites
 * only by name, and findUpgrade resolves those names, so each name works as a key and must match
 * exactly. The cursor is the `selected` flag on the entries themselves. Each navigation method
 * finds the first flagged entry, clears the flag at that category, tier and column, and sets it on
 * the target. applyUpgradeEffects reads only the `unlocked` flags, levelIds, effectType and value
 * fields.
 */
package unnamed;

public final class UpgradeTree {
	/**
	 * Holds the entries in id order, 0 to 19. That order decides which match findDependent,
	 * getSelected and the selection scans return first.
	 */
	public ObjectList upgrades = new ObjectList();
	
	public static UpgradeTree instance;
	
	public UpgradeTree() {
		initUpgrades();
		
	}
	
	/**
	 * Creates ten entries in category 0 and ten in category 1, each at tiers 0 to 4. Only the
	 * tier-0 entries have null prerequisites, so they are the roots where unlocking starts. Only
	 * 压制 is set selected, so the cursor starts on it.
	 */
	private void initUpgrades() {
		TechButton upgrade = new TechButton();
		upgrade.unlocked = false;
		// Entries with null levelIds are skipped by applyUpgradeEffects. Their effect never
		// reaches a TowerType through that method.
		upgrade.levelIds = new int[]{99};
		upgrade.effectType = 1;
		upgrade.value = 10;
		upgrade.prerequisites = null;
		upgrade.name = "压制";
		upgrade.description = "所有攻击建筑伤害+10%";
		upgrade.category = 0;
		upgrade.tier = 0;
		upgrade.column = 0;
		upgrade.selected = true;
		upgrade.centerX = 120;
		upgrade.centerY = 40;
		upgrade.id = 0;

		upgrades.add(upgrade);
		
		upgrade = new TechButton();
		upgrade.unlocked = false;
		upgrade.levelIds = new int[]{11};
		upgrade.effectType = 1;
		upgrade.value = 10;
		// Links to the entry above by name, not by reference. If a name here is misspelled,
		// getPrerequisites drops it, and arePrerequisitesMet then treats the entry as having no
		// such requirement.
		upgrade.prerequisites = new String[]{"压制"};
		upgrade.name = "杀伤";
		upgrade.description = "M1891-30狙击步枪手伤害+10%";
		upgrade.category = 0;
		upgrade.tier = 1;
		upgrade.column = 0;
		upgrade.centerX = 80;
		// centerX and centerY are the button's x and y on the tech-tree page: each tier sits 45 px
		// lower, tier 1 at y 85 and tier 4 at 40 + 180 = 220. Tier 0 entries set 40 directly.
		upgrade.centerY = 40 + 45 * upgrade.tier;
		upgrade.id = 1;

		upgrades.add(upgrade);
		
		upgrade = new TechButton();
		upgrade.unlocked = false;
		upgrade.levelIds = new int[]{0};
		// In applyUpgradeEffects, effect 10 adds value / 100 targets to every level. For example,
		// 100 / 100 gives 1 extra simultaneous target.
		upgrade.effectType = 10;
		upgrade.value = 100;
		upgrade.prerequisites = new String[]{"压制"};
		upgrade.name = "精准";
		upgrade.description = "机枪碉堡可同时攻击2个敌人";
		upgrade.category = 0;
		upgrade.tier = 1;
		upgrade.column = 1;
		upgrade.centerX = 160;
		upgrade.centerY = 40 + 45 * upgrade.tier;
		upgrade.id = 2;

		upgrades.add(upgrade);
		
		upgrade = new TechButton();
		upgrade.unlocked = false;
		upgrade.levelIds = new int[]{8};
		// In applyUpgradeEffects, effect 20 adds the raw 300 to every slow stat entry, while the
		// log shows 300 / 100 = 3 seconds.
		upgrade.effectType = 20;
		upgrade.value = 300;
		upgrade.prerequisites = new String[]{"杀伤"};
		upgrade.name = "防备";
		upgrade.description = "减速效果时间+3秒";
		upgrade.category = 0;
		upgrade.tier = 2;
		upgrade.column = 0;
		upgrade.centerX = 80;
		upgrade.centerY = 40 + 45 * upgrade.tier;
		upgrade.id = 3;

		upgrades.add(upgrade);
		
		upgrade = new TechButton();
		upgrade.unlocked = false;
		// Lists two structure ids. applyUpgradeEffects checks each one, so either structure 9 or
		// structure 11 gets the +10% range.
		upgrade.levelIds = new int[]{9,11};
		upgrade.effectType = 2;
		upgrade.value = 10;
		upgrade.prerequisites = new String[]{"精准"};
		upgrade.name = "鹰眼";
		upgrade.description = "M1891-30狙击步枪手与B40MM防空炮射程+10%";
		upgrade.category = 0;
		upgrade.tier = 2;
		upgrade.column = 1;
		upgrade.centerX = 160;
		upgrade.centerY = 40 + 45 * upgrade.tier;
		upgrade.id = 4;

		upgrades.add(upgrade);
		
		upgrade = new TechButton();
		upgrade.unlocked = false;
		upgrade.levelIds = new int[]{9};
		upgrade.effectType = 1;
		upgrade.value = 10;
		upgrade.prerequisites = new String[]{"防备"};
		upgrade.name = "雷达";
		upgrade.description = "B40MM防空炮伤害+10%";
		upgrade.category = 0;
		upgrade.tier = 3;
		upgrade.column = 0;
		upgrade.centerX = 40;
		upgrade.centerY = 40 + 45 * upgrade.tier;
		upgrade.id = 5;

		upgrades.add(upgrade);
		
		upgrade = new TechButton();
		upgrade.unlocked = false;
		upgrade.levelIds = new int[]{4};
		upgrade.effectType = 1;
		upgrade.value = 10;
		upgrade.prerequisites = new String[]{"防备"};
		upgrade.name = "声纳";
		upgrade.description = "MK14鱼雷发射舱伤害+10%";
		upgrade.category = 0;
		upgrade.tier = 3;
		upgrade.column = 1;
		upgrade.centerX = 120;
		upgrade.centerY = 40 + 45 * upgrade.tier;
		upgrade.id = 6;

		upgrades.add(upgrade);
		
		upgrade.unlocked = false;
		upgrade = new TechButton();
		upgrade.levelIds = null;
		upgrade.effectType = 1;
		upgrade.value = 10;
		upgrade.prerequisites = new String[]{"鹰眼"};
		upgrade.name = "制导";
		upgrade.description = "所有建筑对空军伤害+10%";
		upgrade.category = 0;
		upgrade.tier = 3;
		upgrade.column = 2;
		upgrade.centerX = 200;
		upgrade.centerY = 40 + 45 * upgrade.tier;
		upgrade.id = 7;

		upgrades.add(upgrade);
		
		upgrade = new TechButton();
		upgrade.unlocked = false;
		upgrade.levelIds = null;
		upgrade.effectType = 1;
		upgrade.value = 10;
		// Two prerequisites, both resolved by name. arePrerequisitesMet needs both 雷达 and 声纳 to be
		// unlocked.
		upgrade.prerequisites = new String[]{"雷达","声纳"};
		upgrade.name = "破甲";
		upgrade.description = "所有建筑对装甲与海军伤害+10%";
		upgrade.category = 0;
		upgrade.tier = 4;
		upgrade.column = 0;
		upgrade.centerX = 80;
		upgrade.centerY = 40 + 45 * upgrade.tier;
		upgrade.id = 8;

		upgrades.add(upgrade);
		
		upgrade = new TechButton();
		upgrade.unlocked = false;
		upgrade.levelIds = null;
		upgrade.effectType = 1;
		upgrade.value = 10;
		upgrade.prerequisites = new String[]{"声纳","制导"};
		upgrade.name = "杀戮";
		upgrade.description = "所有建筑对步兵伤害+10%";
		upgrade.category = 0;
		upgrade.tier = 4;
		upgrade.column = 1;
		upgrade.centerX = 160;
		upgrade.centerY = 40 + 45 * upgrade.tier;
		upgrade.id = 9;

		upgrades.add(upgrade);
		
		upgrade = new TechButton();
		upgrade.unlocked = false;
		upgrade.levelIds = new int[]{99};
		upgrade.effectType = 3;
		upgrade.value = 10;
		upgrade.prerequisites = null;
		upgrade.name = "连击";
		upgrade.description = "所有建筑攻击速度+10%";
		upgrade.category = 1;
		upgrade.tier = 0;
		upgrade.column = 0;
		upgrade.selected = false;
		upgrade.centerX = 120;
		upgrade.centerY = 40;
		upgrade.id = 10;

		upgrades.add(upgrade);
		
		upgrade = new TechButton();
		upgrade.unlocked = false;
		upgrade.levelIds = new int[]{11};
		upgrade.effectType = 10;
		upgrade.value = 100;
		upgrade.prerequisites = new String[]{"连击"};
		upgrade.name = "保养";
		upgrade.description = "M1891-30狙击步枪手同时攻击2个敌人";
		upgrade.category = 1;
		upgrade.tier = 1;
		upgrade.column = 0;
		upgrade.centerX = 80;
		upgrade.centerY = 40 + 45 * upgrade.tier;
		upgrade.id = 11;

		upgrades.add(upgrade);
		
		upgrade = new TechButton();
		upgrade.unlocked = false;
		upgrade.levelIds = null;
		// applyUpgradeEffects does not handle effect 11. Its value reaches callers through
		// getBonusIfUnlocked, which returns 1 once this is unlocked and 0 before.
		upgrade.effectType = 11;
		upgrade.value = 1;
		upgrade.prerequisites = new String[]{"连击"};
		upgrade.name = "斗志";
		upgrade.description = "消灭1个敌人额外+1金钱";
		upgrade.category = 1;
		upgrade.tier = 1;
		upgrade.column = 1;
		upgrade.centerX = 160;
		upgrade.centerY = 40 + 45 * upgrade.tier;
		upgrade.id = 12;

		upgrades.add(upgrade);
		
		upgrade = new TechButton();
		upgrade.unlocked = false;
		upgrade.levelIds = null;
		upgrade.effectType = 1;
		upgrade.value = 10;
		upgrade.prerequisites = new String[]{"保养"};
		upgrade.name = "训练";
		upgrade.description = "所有建筑对隐形部队伤害+10%";
		upgrade.category = 1;
		upgrade.tier = 2;
		upgrade.column = 0;
		upgrade.centerX = 80;
		upgrade.centerY = 40 + 45 * upgrade.tier;
		upgrade.id = 13;

		upgrades.add(upgrade);
		
		upgrade = new TechButton();
		upgrade.unlocked = false;
		upgrade.levelIds = new int[]{8};
		upgrade.effectType = 4;
		upgrade.value = 10;
		upgrade.prerequisites = new String[]{"斗志"};
		upgrade.name = "维修";
		upgrade.description = "减速效果范围+10%";
		upgrade.category = 1;
		upgrade.tier = 2;
		upgrade.column = 1;
		upgrade.centerX = 160;
		upgrade.centerY = 40 + 45 * upgrade.tier;
		upgrade.id = 14;

		upgrades.add(upgrade);
		
		upgrade = new TechButton();
		upgrade.unlocked = false;
		upgrade.levelIds = new int[]{7};
		upgrade.effectType = 2;
		upgrade.value = 20;
		upgrade.prerequisites = new String[]{"训练"};
		upgrade.name = "燃料";
		upgrade.description = "SCR-268雷达效果范围+20%";
		upgrade.category = 1;
		upgrade.tier = 3;
		upgrade.column = 0;
		upgrade.centerX = 80;
		upgrade.centerY = 40 + 45 * upgrade.tier;
		upgrade.id = 15;

		upgrades.add(upgrade);
		
		upgrade = new TechButton();
		upgrade.unlocked = false;
		upgrade.levelIds = new int[]{99};
		upgrade.effectType = 3;
		upgrade.value = 10;
		upgrade.prerequisites = new String[]{"维修"};
		upgrade.name = "供给";
		upgrade.description = "所有建筑攻击速度+10%";
		upgrade.category = 1;
		upgrade.tier = 3;
		upgrade.column = 1;
		upgrade.centerX = 160;
		upgrade.centerY = 40 + 45 * upgrade.tier;
		upgrade.id = 16;

		upgrades.add(upgrade);
		
		upgrade = new TechButton();
		upgrade.unlocked = false;
		upgrade.levelIds = new int[]{99};
		// Effect 12 with value 2 also passes through applyUpgradeEffects unchanged.
		// getBonusIfUnlocked returns the 2.
		upgrade.effectType = 12;
		upgrade.value = 2;
		upgrade.prerequisites = new String[]{"燃料"};
		upgrade.name = "速建";
		upgrade.description = "升级建筑所需时间减半。";
		upgrade.category = 1;
		upgrade.tier = 4;
		upgrade.column = 0;
		upgrade.centerX = 40;
		upgrade.centerY = 40 + 45 * upgrade.tier;
		upgrade.id = 17;

		upgrades.add(upgrade);
		
		upgrade = new TechButton();
		upgrade.unlocked = false;
		upgrade.levelIds = new int[]{99};
		upgrade.effectType = 11;
		upgrade.value = 2;
		upgrade.prerequisites = new String[]{"燃料","供给"};
		upgrade.name = "回收";
		upgrade.description = "出售建筑损失金钱减半";
		upgrade.category = 1;
		upgrade.tier = 4;
		upgrade.column = 1;
		upgrade.centerX = 120;
		upgrade.centerY = 40 + 45 * upgrade.tier;
		upgrade.id = 18;

		upgrades.add(upgrade);
		
		upgrade = new TechButton();
		upgrade.unlocked = false;
		upgrade.levelIds = new int[]{99};
		upgrade.effectType = 2;
		upgrade.value = 10;
		upgrade.prerequisites = new String[]{"供给"};
		upgrade.name = "测绘";
		upgrade.description = "所有建筑射程+10%";
		upgrade.category = 1;
		upgrade.tier = 4;
		upgrade.column = 2;
		upgrade.centerX = 200;
		upgrade.centerY = 40 + 45 * upgrade.tier;
		upgrade.id = 19;

		upgrades.add(upgrade);
		
	}
	
	/**
	 * Linear scan by exact name. It returns the first match in list order, or null when no entry
	 * has that name.
	 */
	public final TechButton findUpgrade(String upgradeName) {
		for (int i = 0; i < upgrades.size; i++) {
			if (((TechButton) upgrades.get(i)).name.equals(upgradeName)) {
				return (TechButton) upgrades.get(i);
			}
		}
		return null;
	}
	
	/**
	 * Never returns null. An entry with no prerequisites, or whose names all fail to resolve,
	 * gives an empty list. The result holds the shared TechButton objects, in the order the names
	 * are listed.
	 */
	public final ObjectList getPrerequisites(TechButton upgrade) {
		final ObjectList prereqs = new ObjectList();
		if (upgrade.prerequisites != null) {
			for (int i = 0; i < upgrade.prerequisites.length; i++) {
				TechButton prereq = findUpgrade(upgrade.prerequisites[i]);
				
				if (prereq != null)  {
				    prereqs.add(prereq);				 
				}
			}
			return prereqs;
		}
		return prereqs;
	}
	
	/**
	 * Returns the first entry in list order whose resolved prerequisites include this entry's
	 * name, or null if nothing depends on it. For example, 防备 gives 雷达 (id 5) rather than 声纳 (id
	 * 6). getPrerequisites is rebuilt on every inner check.
	 */
	private TechButton findDependent(TechButton upgrade) {
		for (int i = 0; i < upgrades.size; i++) {
			TechButton prereq = (TechButton) upgrades.get(i);
			for (int j = 0; j < getPrerequisites(prereq).size; j++) {
				if (((TechButton) getPrerequisites(prereq).get(j)).name.equals(upgrade.name)) {
					return prereq;
				}
			}
		}
		return null;
	}
	
	/**
	 * Looks up the single cell at category, tier and column. A column or tier outside the grid,
	 * such as -1, simply returns null, and the callers treat that as "no move".
	 */
	private TechButton findAt(int category, int tier, int position) {
		TechButton upgrade;
		for (int i = 0; i < upgrades.size; i++) {
			upgrade = (TechButton) upgrades.get(i);
			if (upgrade.category == category && upgrade.tier == tier && upgrade.column == position) {
				return upgrade;
			}
		}
		return null;
	}
	
	/**
	 * Moves the cursor i columns within the current tier. If no entry is there, it jumps to column
	 * 0 of tier prevTier + i. For example, from 精准 (category 0, tier 1, column 1) with i = 1,
	 * column 2 is empty, so 防备 at tier 2, column 0 is selected. With nothing selected, the start
	 * is category 0, tier 0, column 0.
	 */
	public final void shiftSelection(int i) {
		TechButton selected = null;
		int prevTier = 0, prevPos = 0, prevCategory = 0;
		for (int j = 0; j < upgrades.size; j++) {
			
			selected = (TechButton) upgrades.get(j);
			if (selected.selected) {
				prevTier = selected.tier;
				prevPos = selected.column;
				prevCategory = selected.category;
				break;
			}
		}
		// The column move takes priority. The tier jump below only runs when the column cell is
		// empty.
		if (findAt(prevCategory, prevTier, prevPos + i) != null) {
			findAt(prevCategory, prevTier, prevPos).selected = false;
			findAt(prevCategory, prevTier, prevPos + i).selected = true;
			return;
		}
		// If both targets are empty, nothing changes and the current flag stays set.
		if (findAt(prevCategory, prevTier, prevPos + i) == null && findAt(prevCategory, prevTier + i, 0) != null) {
			findAt(prevCategory, prevTier, prevPos).selected = false;
			findAt(prevCategory, prevTier + i, 0).selected = true;
			return;
		}
	}
	
	/**
	 * Follows the tree links before falling back to a tier jump. With i = 1, it goes to the first
	 * dependent: 防备 moves to 雷达. With i = -1, it goes to the first listed prerequisite: 破甲 moves
	 * to 雷达, not 声纳. Any other i, or a failed link, goes to column 0 of tier prevTier + i if that
	 * cell exists.
	 */
	public final void navigate(int i) {
		int prevTier = 0, prevPos = 0, prevCategory = 0;
		TechButton selected = new TechButton();
		for (int j = 0; j < upgrades.size; j++) {
			
			selected = (TechButton) upgrades.get(j);
			if (selected.selected) {
				prevTier = selected.tier;
				prevPos = selected.column;
				prevCategory = selected.category;
				break;
			}
		}
		
		switch(i) {
		case 1:
			if (findDependent(selected) != null) {
				findAt(prevCategory, prevTier, prevPos).selected = false;
				findDependent(selected).selected = true;
				return;
			}
			// Case 1 breaks and case -1 runs off the end of the switch. Both reach the tier-jump
			// fallback when their link lookup finds nothing.
			break;
		case -1:
			if (getPrerequisites(selected).size != 0) {
				findAt(prevCategory, prevTier, prevPos).selected = false;
				((TechButton) getPrerequisites(selected).get(0)).selected = true;
				return;
			}
		}
		if (findAt(prevCategory, prevTier + i, 0) != null) {
			findAt(prevCategory, prevTier, prevPos).selected = false;
			findAt(prevCategory, prevTier + i, 0).selected = true;
			return;
		}
	}
	
	/**
	 * Returns the first flagged entry in list order, or null when none is flagged.
	 */
	public final TechButton getSelected() {
		TechButton selected = null;
		for (int i = 0; i < upgrades.size; i++) {
			selected = (TechButton) upgrades.get(i);
			if (selected.selected) {
				return selected;
			}
		}
		return null;
	}
	
	/**
	 * An entry with an empty prerequisite list always passes, so the tier-0 roots are always met.
	 * A prerequisite name that resolves to nothing is not checked at all.
	 */
	public final boolean arePrerequisitesMet(TechButton upgrade) {
		for (int i = 0; i < getPrerequisites(upgrade).size; i++) {
			if (!((TechButton) getPrerequisites(upgrade).get(i)).unlocked) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Keeps list order and returns a new list each call. The TechButton objects in it are the same
	 * ones the tree holds, so flag changes through either list are shared.
	 */
	public final ObjectList getByCategory(int category) {
		ObjectList filtered = new ObjectList();
		for (int i = 0; i < upgrades.size; i++) {
			if (((TechButton) upgrades.get(i)).category == category) {
				filtered.add((TechButton) upgrades.get(i));
			}
		}
		return filtered;
	}
	
	/**
	 * Applies every matching unlocked upgrade to the structure in place. Calling it twice on the
	 * same TowerType compounds the bonuses, so each call needs fresh base stats. Percentages are
	 * summed before they are applied, so two +10% damage upgrades give +20% of the base, not 1.1 ×
	 * 1.1.
	 */
	public final void applyUpgradeEffects(TowerType structure, int upgradedStructureId) {
		// MAX_LEVELS comes from the damage row. The damage, range, rate and target rows are all
		// indexed up to it, so each must be at least that long.
		final int MAX_LEVELS = structure.stats[0].length;
		Logger.getInstance().log(this, "炮塔: " + structure.name);
		Logger.getInstance().log(this, "初始伤害：" + structure.stats[0][0] + " 初始射速：" + structure.stats[TowerType.RATE_INDEX][0] + " 初始范围：" + structure.stats[TowerType.RANGE_INDEX][0]);
		int damageRatio = 0;
		int rangeRatio = 0;
		int rateRatio = 0;
		int splashRadiusRatio = 0;
		int rateDeductions = 0;
		for (int i = 0; i < upgrades.size; i++) {
			TechButton upgrade = (TechButton) upgrades.get(i);
			// -1 applies every unlocked upgrade; 99 in levelIds matches any structure
			if (upgrade.levelIds == null || !upgrade.unlocked || (upgrade.id != upgradedStructureId && upgradedStructureId != -1)) {
				continue;
			}
			for (int j = 0; j < upgrade.levelIds.length; j++) {
				if (structure.id == upgrade.levelIds[j] || upgrade.levelIds[j] == 99) {
					switch (upgrade.effectType) {
					case 1:
						Logger.getInstance().log(this, "通过：" + upgrade.name + " 获得：" + upgrade.value + " %的 伤害提升。目前伤害提升总量为：" + (damageRatio += upgrade.value) + " %");
						break;
					case 2:
						Logger.getInstance().log(this, "通过：" + upgrade.name + " 获得：" + upgrade.value + " %的 范围提升。目前范围提升总量为：" + (rangeRatio += upgrade.value) + " %");
						break;
					case 3:
						Logger.getInstance().log(this, "通过：" + upgrade.name + " 获得：" + upgrade.value + " %的 射速提升。目前射速提升总量为：" + (rateRatio += upgrade.value) + " %");
						break;
					case 4:
						Logger.getInstance().log(this, "通过：" + upgrade.name + " 获得：" + upgrade.value + " %的 溅射范围提升。目前溅射范围提升总量为：" + (splashRadiusRatio += upgrade.value) + " %");
						break;
					case 10:
						for (int k = 0; k < MAX_LEVELS; k++) {
							// Applied right away, inside the scan. Unlike the percentage effects,
							// this change happens even if the early return below is taken.
							structure.stats[TowerType.TARGET_INDEX][k] += upgrade.value / 100;
						}
						Logger.getInstance().log(this, "通过：" + upgrade.name + " 获得：" + upgrade.value / 100 + " 人的 同时攻击数提升。");
						break;
					case 20:
						rateDeductions += upgrade.value;
						Logger.getInstance().log(this, "通过：" + upgrade.name + " 获得：" + upgrade.value / 100 + " 秒的 减速时间提升。目前减速时间提升总量为：" + (rateDeductions / 100) + " 秒");
						break;
					// Effect types 11 and 12 are not handled here and change no TowerType stats in
					// this method.
					default:
						break;
					}
				}
			}
		}
		// Returns early when no damage, range, rate, splash or slow change was collected. Effect
		// 10 target changes already made above still stand.
		if (damageRatio == 0 && rangeRatio == 0 && rateRatio == 0 && rateDeductions == 0 && splashRadiusRatio == 0) {
			return;
		}
		// Applies the summed percentages to every level. For example, base damage 50 with
		// damageRatio 20 becomes 50 + 20 * 50 / 100 = 60. With 连击 and 供给 both unlocked, rateRatio
		// is 20, so a rate value of 30 drops to 30 - 6 = 24, because this stat is reduced rather
		// than raised.
		for (int j = 0; j < MAX_LEVELS; j++) {
			structure.stats[0][j] += damageRatio * structure.stats[0][j] / 100;
			structure.stats[TowerType.RANGE_INDEX][j] += rangeRatio * structure.stats[TowerType.RANGE_INDEX][j] / 100;
			structure.stats[TowerType.RATE_INDEX][j] -= rateRatio * structure.stats[TowerType.RATE_INDEX][j] / 100;
		}
		// The splash radius is a single value, not a per-level row. It is scaled once by the
		// summed splash percentage.
		structure.splashRadius += splashRadiusRatio * structure.splashRadius / 100;
		if (rateDeductions != 0) {
			// Adds the raw summed slow value to every entry of the slow row. This row's own length
			// is used, not MAX_LEVELS.
			for (int j = 0; j < structure.stats[TowerType.SLOW_INDEX].length; j++) {
				structure.stats[TowerType.SLOW_INDEX][j] += rateDeductions;
			}
		}
		Logger.getInstance().log(this, "最终伤害提升：" + damageRatio + " 最终射速提升：" + rateRatio + " 最终范围提升：" + rangeRatio);
		Logger.getInstance().log(this, "最终伤害：" + structure.stats[0][0] + " 最终射速：" + structure.stats[TowerType.RATE_INDEX][0] + " 最终范围：" + structure.stats[TowerType.RANGE_INDEX][0]);
	}
	
	/**
	 * Static and free of tree state. It returns the entry's value once the entry is unlocked,
	 * otherwise 0, whatever the effectType is.
	 */
	public static int getBonusIfUnlocked(TechButton upgrade) {
		if (upgrade.unlocked) {
			return upgrade.value;
		}
		return 0;
	}
}
