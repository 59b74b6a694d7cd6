/*
 * Maps the category codes REMOTP and REMESA to enum constants.
 */
package com.torravio.cash;

public enum BalanceTypes {
  REMOTP("REMOTP"),REMESA("REMESA");

	private String category;
	
  BalanceTypes(String pCategory){
      this.category=pCategory;
  } 

  public String getCategory() throws Exception {
      return category;
  }


	/**
	 * Scans every constant and keeps the last one whose category equals pCategory, so an unknown
	 * code returns null.
	 */
	public static BalanceTypes getBalanceTypes(String pCategory) throws Exception{
    	
    	BalanceTypes bt[]=null;
    	bt=BalanceTypes.values();
    	BalanceTypes btype=null;
    	
    	for(BalanceTypes obj:bt){
    		if(obj.category.compareTo(pCategory)==0){
    			btype =obj;
    		}
    	}
		return btype;
    	
    }
 
}
