/*
 * Holds one team: a home marker, a team id, a unique team id, a name and a PlayerListObject array.
 */
package net.cyvotia.sportmatelib.vo;

public class TeamObject {

	/**
	 * homeTeam is an int, and its getter isHomeTeam returns that int rather than a boolean.
	 */
	public int homeTeam;
	public int teamId;
	public int uniqueTeamId;

	public String teamName;
	public PlayerListObject[] players;

	/**
	 * Leaves teamName and players null. The player array does not start empty the way the arrays
	 * in the other value classes do.
	 */
	public TeamObject() {

	}

	/**
	 * Leaves uniqueTeamId at 0; the five-argument constructor below differs from this one only in
	 * also setting it.
	 */
	public TeamObject(int homeTeam, int teamId, String teamName,
			PlayerListObject[] players) {
		super();
		this.homeTeam = homeTeam;
		this.teamId = teamId;
		this.teamName = teamName;
		this.players = players;
	}

	public TeamObject(int homeTeam, int teamId, String teamName,
			PlayerListObject[] players,int uniqueTeamId) {
		super();
		this.homeTeam = homeTeam;
		this.teamId = teamId;
		this.teamName = teamName;
		this.players = players;
		this.uniqueTeamId = uniqueTeamId;
	}

	public int isHomeTeam() {
		return homeTeam;
	}

	public void setHomeTeam(int homeTeam) {
		this.homeTeam = homeTeam;
	}

	public int getTeamId() {
		return teamId;
	}

	public void setTeamId(int teamId) {
		this.teamId = teamId;
	}

	public int getUniqueTeamId() {
		return uniqueTeamId;
	}

	public void setUniqueTeamId(int uniqueTeamId) {
		this.uniqueTeamId = uniqueTeamId;
	}

	public String getTeamName() {
		return teamName;
	}

	public void setTeamName(String teamName) {
		this.teamName = teamName;
	}

	public PlayerListObject[] getPlayers() {
		return players;
	}

	public void setPlayers(PlayerListObject[] players) {
		this.players = players;
	}

}
