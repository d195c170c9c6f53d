/*
 * Accumulates combat totals for one mob: melee damage taken, both overall and per weapon type,
 * non-melee damage, damage given, misses against it and its own misses. Each add or increment
 * method updates its counter and returns the new total, and calculateDPS divides damage taken by
 * the time since startTime.
 */
package damage2;

import java.util.Hashtable;
import java.util.Vector;

public class Mob
{
	String name;

	int totalDamageGiven = 0;
	int totalMeleeDamageTaken = 0;
	int totalMeleeMisses = 0;
	int nonMeleeDamageTaken = 0;
	int myMisses = 0;

	int startTime;

	/**
	 * Every weapon type seen by addMeleeDamage or incOthersMissingMe, in first-seen order and
	 * without duplicates; getWeaponTypes returns this same vector.
	 */
	Vector weaponTypes = new Vector();

	Hashtable meleeDamageByType = new Hashtable();
	Hashtable missesByType = new Hashtable();

	public Mob() { }

	public Mob(String name)
	{
		this.name = name;
	}

	public Mob(String name, int startTime)
	{
		this.name = name;
		this.startTime = startTime;
	}

	public String getName()
	{
		return name;
	}

	public int getStartTime()
	{
		return startTime;
	}

	public void setStartTime(int currentTime)
	{
		startTime = currentTime;
	}

	public int addMeleeDamage(String weaponType, int damage)
	{
		if (weaponTypes.contains(weaponType) == false)
			weaponTypes.addElement(weaponType);

		////////////////////////////////////////////////////////
		// Individual Type Hashtable
		{
			Integer val = (Integer)meleeDamageByType.get(weaponType);

			if (val == null)
				meleeDamageByType.put(weaponType, new Integer(damage));
			else
				meleeDamageByType.put(weaponType, new Integer(val.intValue()+damage));
		}

		////////////////////////////////////////////////////////
		// Global, the total sum of all types
		totalMeleeDamageTaken += damage;

		return totalMeleeDamageTaken;
	}

	/**
	 * Unboxes the stored total, giving 0 for a type that never hit.
	 */
	public int getMeleeDamageTaken(String weaponType)
	{
		////////////////////////////////////////////////////////
		// Individual Type Hashtable
		Integer val = (Integer)meleeDamageByType.get(weaponType);

		if (val == null)
			return 0;
		else
			return val;
	}

	public int getTotalMeleeDamageTaken()
	{
		return totalMeleeDamageTaken;
	}

	public int addDamageGiven(int damageGiven)
	{
		totalDamageGiven += damageGiven;

		return totalDamageGiven;
	}

	public int getTotalDamageGiven()
	{
		return totalDamageGiven;
	}

	public int addNonMeleeDamage(int nonMeleeDamage)
	{
		nonMeleeDamageTaken += nonMeleeDamage;

		return nonMeleeDamageTaken;
	}

	public int getNonMeleeDamageTaken()
	{
		return nonMeleeDamageTaken;
	}

	public int incMyMisses()
	{
		myMisses++;
		return myMisses;
	}

	public int getMyMisses()
	{
		return myMisses;
	}

	/**
	 * Counts the miss under its weapon type and in the overall miss total, and returns the overall
	 * total.
	 */
	public int incOthersMissingMe(String weaponType)
	{
		if (weaponTypes.contains(weaponType) == false)
			weaponTypes.addElement(weaponType);

		Integer val = (Integer)missesByType.get(weaponType);

		if (val == null)
			missesByType.put(weaponType, new Integer(1));
		else
			missesByType.put(weaponType, new Integer(val.intValue()+1));

		////////////////////////////////////////////////////////
		// Global
		totalMeleeMisses ++;

		return totalMeleeMisses;
	}

	public Vector getWeaponTypes()
	{
		return weaponTypes;
	}

	/**
	 * Divides melee damage taken, plus non-melee damage in global mode, by the time since start.
	 * 600 melee and 200 non-melee from time 100 to 140 give 20.0 globally and 15.0 otherwise.
	 * Equal times give infinity or NaN rather than an exception, since the division is in double.
	 */
	public double calculateDPS(int currentTime, boolean globalMode)
	{
		double damage = totalMeleeDamageTaken;

		if (globalMode)
			damage += nonMeleeDamageTaken;

		return damage / (currentTime - startTime);
	}
}
