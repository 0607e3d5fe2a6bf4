/*
 * Holds one row's values as strings for DatabaseHandler, which fills a different subset per table.
 * Category rows set Name and Category, app rows use the four-argument constructor, and log rows
 * set Package, TimeStamp, IsRevoke and Perm_Count. Fields left unset stay null.
 */
package com.rallavex.database;

public class Directory_GS {

	String Id;
	String Name;
	String Category;
	String Package;

	/**
	 * DatabaseHandler writes is_active as the text "0" on insert and "1" on update; it is kept
	 * here as the string read back.
	 */
	String IsActive;
	String TimeStamp;
	String IsRevoke;
	String Perm_Count;

	// Empty constructor
	public Directory_GS() {

	}

	// constructor
	public Directory_GS(String id, String name, String _category, String _package,String active,String Time , String Revoke, String Perm) {
		this.Id = id;
		this.Name = name;
		this.Category = _category;
		this.Package = _package;
		this.IsActive = active;
		
		this.TimeStamp = Time;
		this.IsRevoke = Revoke;
		this.Perm_Count = Perm;
		
	}

	// constructor
	public Directory_GS(String id, String _package, String _category, String active) {
		// The package comes before the category, unlike in the longer constructor, so that
		// Get_App_Category can pass its projection columns in order. Name stays null.
		this.Id = id;
		this.Category = _category;
		this.Package = _package;
		this.IsActive = active;
		
	}

	public String getTimeStamp() {
		return TimeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		TimeStamp = timeStamp;
	}

	public String getIsRevoke() {
		return IsRevoke;
	}

	public void setIsRevoke(String isRevoke) {
		IsRevoke = isRevoke;
	}

	public String getPerm_Count() {
		return Perm_Count;
	}

	public void setPerm_Count(String perm_Count) {
		Perm_Count = perm_Count;
	}

	// getting ID
	public String getId() {
		return this.Id;
	}

	// setting id
	public void setId(String id) {
		this.Id = id;
	}

	// getting name
	public String getName() {
		// add_Apps stores this value in the category column of tbl_apps, not in a name column.
		return this.Name;
	}

	// setting name
	public void setName(String name) {
		this.Name = name;
	}

	public String getPackage() {
		return this.Package;
	}

	// getting category
	public String getCategory() {
		return this.Category;
	}

	// setting category
	public void setCategory(String category) {
		this.Category = category;
	}

	// setting package name
	public void setPackage(String Package_name) {
		this.Package = Package_name;
	}
	
	// Get isActive
	public String getIsActive() {
		return this.IsActive;
	}

	// setting active
	public void setIsActive(String active) {
		this.IsActive = active;
	}
}
