/* Stand-in for Huawei's signed-in player. */
package com.huawei.hms.support.api.entity.game;

public class GameUserData {
    private Integer isAuth;
    private String ts;
    private String playerId;
    private Integer playerLevel;
    private String gameAuthSign;

    public GameUserData(Integer isAuth, String ts, String playerId, Integer playerLevel, String gameAuthSign) {
        this.isAuth = isAuth;
        this.ts = ts;
        this.playerId = playerId;
        this.playerLevel = playerLevel;
        this.gameAuthSign = gameAuthSign;
    }

    public Integer getIsAuth() {
        return isAuth;
    }

    public String getTs() {
        return ts;
    }

    public String getPlayerId() {
        return playerId;
    }

    public Integer getPlayerLevel() {
        return playerLevel;
    }

    public String getGameAuthSign() {
        return gameAuthSign;
    }
}
