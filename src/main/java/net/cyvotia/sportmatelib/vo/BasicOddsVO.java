/*
 * Holds one odds entry: its id, name, decimal and fractional values, and a link.
 */
package net.cyvotia.sportmatelib.vo;

public class BasicOddsVO {

	public String	oddsId;
	public String	oddsName;
	public String	oddsValueDec;
	public String	oddsValueFra;
	public String	link;
	
	public BasicOddsVO () {
		super();
	}
	
	/**
	 * The arguments put linkPage before valueFraction, unlike the field order, so callers must
	 * pass them in this order.
	 */
	public BasicOddsVO (String id, String name, String valueDecimal, String linkPage, String valueFraction) {
		oddsId = id;
		oddsName = name;
		oddsValueDec = valueDecimal;
		oddsValueFra = valueFraction;
		link = linkPage;
	}
}
