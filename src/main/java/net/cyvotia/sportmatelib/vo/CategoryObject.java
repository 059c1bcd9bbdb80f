/*
 * Holds a category (a country, per its constructor) with an id, a name and an array of leagues.
 * Fields default to 0, "" and an empty array, so getLeagues never returns null unless null is set
 * explicitly.
 */
package net.cyvotia.sportmatelib.vo;

public class CategoryObject {

	public int id = 0;
	public String name = "";
	public LgOdds[] leagues = new LgOdds[0];
	
	/**
	 * No args constructor
	 */
	public CategoryObject () {
		super();
		id = 0;
		name = "";
		leagues = new LgOdds[0];
	}
	
	/**
	 * Instantiates a basic Category object with base parameters.
	 * 
	 * @param countryId
	 * @param countryName
	 */
	public CategoryObject (int countryId, String countryName) {
		super();
		id = countryId;
		// The leagues field keeps its initializer value here, an empty array.
		name = countryName;
	}
	
	public int getId() {
		return id;
	}
	public void setId(int countryId) {
		this.id = countryId;
	}
	public String getName() {
		return name;
	}
	public void setName(String countryName) {
		this.name = countryName;
	}
	public LgOdds[] getLeagues() {
		return leagues;
	}
	public void setLeagues(LgOdds[] leagues) {
		this.leagues = leagues;
	}
	
	/**
	 * Compares by name only; if either name is null the result is 0. For example, "Brazil" against
	 * "Argentina" gives a positive result.
	 */
	public int compare(CategoryObject c1, CategoryObject c2) {
		int result = 0;
		if (c1.getName()!=null && c2.getName()!=null)
			result = c1.getName().compareTo(c2.getName());
		
		return result;
	}

}
