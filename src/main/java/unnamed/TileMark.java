package unnamed;

/**
 * Holds a tile's copy of a tower attack: class percents, damage, source tower and mode.
 */
public final class TileMark
{
	public boolean valid;
	int[] values;
	int damage;
	Tower source;
	public byte mode;
	
	public TileMark()
	{
        valid = false;
	}

	/**
	 * The values array is sized on first load and then reused; a later attack with more stats is
	 * copied only up to the first length, and one with fewer only up to its own.
	 */
	public final void loadFrom(Tower attack)
	{
		source = attack;
		if(values == null)
		{
			values = new int[attack.towerData.classPercents.length];
		}
			
		System.arraycopy(attack.towerData.classPercents, 0, values, 0, Math.min(values.length, attack.towerData.classPercents.length));
		damage = attack.damage;
		// Type 6 sets mode 0 and type 5 sets mode 1; other types keep the previous mode.
		if(attack.type == 6)
		{
			mode = 0;
		}
		if(attack.type == 5)
		{
			mode = 1;
		}
		
		// valid starts false and is set only here; nothing in this class clears it.
		valid = true;
	}
	
	public final boolean isValid()
	{
		return valid;
	}
}
