/*
 * Holds one player's entry in a team list: id, name, substitute value, number and position.
 */
package net.cyvotia.sportmatelib.vo;

public class PlayerListObject {

	public int playerId;
	public String playerName;
	/**
	 * substitute is an int, not a boolean; the meaning of its values is not set in this class.
	 */
	public int substitute;
	public int number;
	public int playerPos = 0;

	/**
	 * Leaves playerName null and every int field at 0, playerPos included.
	 */
	public PlayerListObject() {

	}

	/**
	 * Sets all five fields straight from the arguments, with no range or null checks.
	 */
	public PlayerListObject(int playerId, String playerName, int substitute,
			int number, int playerPos) {
		super();
		this.playerId = playerId;
		this.playerName = playerName;
		this.substitute = substitute;
		this.number = number;
		this.playerPos = playerPos;
	}

	public int getPlayerId() {
		return playerId;
	}

	public void setPlayerId(int playerId) {
		this.playerId = playerId;
	}

	public String getPlayerName() {
		return playerName;
	}

	public void setPlayerName(String playerName) {
		this.playerName = playerName;
	}

	public int getSubstitute() {
		return substitute;
	}

	public void setSubstitute(int substitute) {
		this.substitute = substitute;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public int getPlayerPos() {
		return playerPos;
	}

	public void setPlayerPos(int playerPos) {
		this.playerPos = playerPos;
	}

}
