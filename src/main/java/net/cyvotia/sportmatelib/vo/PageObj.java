/*
 * Describes one page by its name, together with its buttons, its images and a ticker.
 */
package net.cyvotia.sportmatelib.vo;

public class PageObj {

	public String name = "";
	/**
	 * Both arrays start empty and ticker starts as a new TickerObj, so a new page has no null
	 * members unless a setter is passed null.
	 */
	public ButtonObj[] btns = new ButtonObj[0];
	public ImageObj[] images = new ImageObj[0];
	public TickerObj ticker = new TickerObj();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ButtonObj[] getBtns() {
		return btns;
	}

	public void setBtns(ButtonObj[] btns) {
		this.btns = btns;
	}

	public ImageObj[] getImages() {
		return images;
	}

	public void setImages(ImageObj[] images) {
		this.images = images;
	}

	public TickerObj getTicker() {
		return ticker;
	}

	public void setTicker(TickerObj ticker) {
		this.ticker = ticker;
	}

}
