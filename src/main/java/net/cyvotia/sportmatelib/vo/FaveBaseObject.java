package net.cyvotia.sportmatelib.vo;

/**
 * Item with an id, a name and a favourite flag. toString returns name as it is, which may be null.
 */
public class FaveBaseObject {

	public int id;
	public String name;
	public boolean fave;
	public int parentId;
	
	/**
	 * No args constructor
	 */
	public FaveBaseObject () {
		
	}
	
	/**
	 * Parameterised constructor.
	 * 
	 * @param id
	 * @param name
	 */
	public FaveBaseObject (int id, String name) {
		// Constructors that are not given fave or parentId leave them false and 0.
		this.id = id;
		this.name = name;
	}
	
	/**
	 * Parameterised constructor.
	 * 
	 * @param id
	 * @param name
	 * @param fave
	 */
	public FaveBaseObject (int id, String name, boolean fave) {
		this.id = id;
		this.name = name;
		this.fave = fave;
	}
	
	/**
	 * Parameterised constructor.
	 * 
	 * @param id
	 * @param name
	 * @param fave
	 * @param parentId
	 */
	public FaveBaseObject (int id, String name, boolean fave, int parentId) {
		this.id = id;
		this.name = name;
		this.fave = fave;
		this.parentId = parentId;
	}
	
	/**
	 * Parameterised constructor.
	 * 
	 * @param id
	 * @param name
	 * @param fave
	 * @param parentId
	 * @param alert
	 */
	public FaveBaseObject (int id, String name, boolean fave, int parentId, boolean alert) {
		this.id = id;
		this.name = name;
		this.fave = fave;
		this.parentId = parentId;
		this.alert = alert;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public String toString () {
		return name;
	}

	public boolean isFave() {
		return fave;
	}

	public void setFave(boolean fave) {
		this.fave = fave;
	}

	/**
	 * Declared after the methods but still set to true before any constructor body runs. Only the
	 * five-argument constructor can leave it false.
	 */
	public boolean alert = true;
	
	public int getParentId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}
}
