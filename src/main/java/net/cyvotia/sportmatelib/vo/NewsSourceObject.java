package net.cyvotia.sportmatelib.vo;

/**
 * A news source of a category: its id and name.
 */
public class NewsSourceObject extends FaveBaseObject {
}
