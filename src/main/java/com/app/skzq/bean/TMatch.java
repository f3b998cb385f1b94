/*
 * Carries the data of one match as a plain serializable bean: identifiers, date and state, team
 * names, logos and scores, location, league, season and round, live-coverage content, and per-side
 * statistics such as shots, corners, cards, passes and possession. Most per-side values come in
 * pairs: an unprefixed field and a twin prefixed with "to", one for each team. Every method is a
 * getter or setter that reads or writes one field with no checks, conversion or copying. The
 * fields are therefore the only state, and the accessors may be called in any order.
 */
package com.app.skzq.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * No serialVersionUID is declared, so the Java runtime computes one from the class structure.
 * Adding, removing or retyping a field or method changes that value, and copies serialized before
 * the change then fail to deserialize.
 */
public class TMatch implements Serializable {

	/**
	 * 数据id(主键)
	 */
	private int id;

	/**
	 * 赛事id
	 */
	private String matchId;

	/**
	 * 赛事日期
	 */
	private Date matchDate;

	/**
	 * 赛事状态(赛事阶段),0:赛前,1:上半场(第1节),2:半场,3:下半场(第2节),4:完结(完场),5:加时,6:点球,7:第3节,8:第4节,9:延误,10:中断,11:腰斩,12:待定,13:取消,-1:变更,无不存在的状态
	 */
	private int state;

	/**
	 * 创建时间
	 */
	private Date createDate;

	/**
	 * 主队id
	 */
	private String teamId;

	/**
	 * 客队id
	 */
	private String toTeamId;

	/**
	 * 主队名称
	 */
	private String teamName;

	/**
	 * 客队名称
	 */
	private String toTeamName;

	/**
	 * 主队得分
	 */
	private Integer score;

	/**
	 * 客队得分
	 */
	private Integer toScore;

	/**
	 * 主队队标地址
	 */
	private String logoAddress;

	/**
	 * 客队队标地址
	 */
	private String toLogoAddress;

	/**
	 * 所在省
	 */
	private String province;

	/**
	 * 所在市
	 */
	private String city;

	/**
	 * 所在区/县
	 */
	private String district;

	/**
	 * 轮次
	 */
	private String rounds;

	/**
	 * 小组赛
	 */
	private String groupName;

	/**
	 * 主队阵型
	 */
	private String formation;

	/**
	 * 客队阵型
	 */
	private String toFormation;

	/**
	 * 总射门
	 */
	private int totalShotNum;

	/**
	 * 客队总射门
	 */
	private int toTotalShotNum;

	/**
	 * 射正
	 */
	private int shotCorrectNum;

	/**
	 * 客队射正
	 */
	private int toShotCorrectNum;

	/**
	 * 任意球
	 */
	private int freeKickNum;

	/**
	 * 客队任意球
	 */
	private int toFreeKickNum;

	/**
	 * 角球
	 */
	private int cornerNum;

	/**
	 * 客队角球
	 */
	private int toCornerNum;

	/**
	 * 犯规
	 */
	private int foulNum;

	/**
	 * 客队犯规
	 */
	private int toFoulNum;

	/**
	 * 黄牌
	 */
	private int yellowCardNum;

	/**
	 * 客队黄牌
	 */
	private int toYellowCardNum;

	/**
	 * 红牌
	 */
	private int redCardNum;

	/**
	 * 客队红牌
	 */
	private int toRedCardNum;

	/**
	 * 所属赛事名称
	 */
	private String leagueName;

	/**
	 * 直播信息
	 */
	private String liveText;

	/**
	 * 赛事类型(0个人赛1团队赛)
	 */
	private int type;

	/**
	 * 赛季
	 */
	private String competitionSeason;

	/**
	 * 所属赛事id
	 */
	private String leagueId;

	/**
	 * 跟帖总数
	 */
	private Integer replyNum;

	/**
	 * 直播性质0待定/1图文/2视频
	 */
	private int nature;

	/**
	 * 直播类型0系统直播1自定义直播
	 */
	private int genre;

	/**
	 * 图文直播
	 */
	private String imgText;

	/**
	 * 视频地址
	 */
	private String video;

	/**
	 * 传中
	 */
	private int crossNum;

	/**
	 * 客队传中
	 */
	private int toCrossNum;

	/**
	 * 抢断
	 */
	private int stealsNum;

	/**
	 * 客队抢断
	 */
	private int toStealsNum;

	/**
	 * 越位
	 */
	private int offsideNum;

	/**
	 * 客队越为
	 */
	private int toOffsideNum;

	/**
	 * 总传球
	 */
	private int totalPassNum;

	/**
	 * 客队总传球
	 */
	private int toTotalPassNum;

	/**
	 * 直播导播地址
	 */
	private String liveTextAddress;

	/**
	 * 主队控球率
	 */
	private Double possession;

	/**
	 * 客队控球率
	 */
	private Double toPossession;

	/**
	 * 主队球员信息
	 */
	private String homeplayerinfo;

	/**
	 * 客队球员信息
	 */
	private String awayplayerinfo;

	/**
	 * 地点
	 */

	private String livingName;


	/**
	 * 相关视频
	 */
	private String livingUrl;


	/**
	 * 文章标题
	 */
	private String title;


	/**
	 * 发帖时间
	 */
	private Date matchPostDate;

	/**
	 * The id is a primitive int, so a fresh instance reports 0 before setId runs. That 0 cannot be
	 * told apart from a key that really is 0.
	 */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Returns whatever reference was last stored, or null if none was. No trimming, format check
	 * or length limit is applied to the match id.
	 */
	public String getMatchId() {
		return matchId;
	}

	public void setMatchId(String matchId) {
		this.matchId = matchId;
	}

	/**
	 * Returns the stored Date object itself, not a copy. A caller that calls setTime on the result
	 * changes this bean's match date as well.
	 */
	public Date getMatchDate() {
		return matchDate;
	}

	/**
	 * Keeps the caller's Date reference rather than cloning it, so later changes the caller makes
	 * to that Date show up here.
	 */
	public void setMatchDate(Date matchDate) {
		this.matchDate = matchDate;
	}

	public int getState() {
		return state;
	}

	/**
	 * Stores any int unchanged. Nothing limits it to the codes listed on the field, so a value
	 * such as 99 is kept and read back as 99.
	 */
	public void setState(int state) {
		this.state = state;
	}

	/**
	 * Shares the returned Date with this bean in the same way as getMatchDate; mutating it alters
	 * the stored creation time.
	 */
	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	/**
	 * The home id and toTeamId are independent strings. Nothing stops both sides from holding the
	 * same id.
	 */
	public String getTeamId() {
		return teamId;
	}

	public void setTeamId(String teamId) {
		this.teamId = teamId;
	}

	public String getToTeamId() {
		return toTeamId;
	}

	public void setToTeamId(String toTeamId) {
		this.toTeamId = toTeamId;
	}

	public String getTeamName() {
		return teamName;
	}

	public void setTeamName(String teamName) {
		this.teamName = teamName;
	}

	public String getToTeamName() {
		return toTeamName;
	}

	public void setToTeamName(String toTeamName) {
		this.toTeamName = toTeamName;
	}

	/**
	 * The score is an Integer and starts as null, unlike the int counters below, which start at 0.
	 * Writing int s = m.getScore() unboxes the value and throws NullPointerException until
	 * setScore has stored a number.
	 */
	public Integer getScore() {
		return score;
	}

	public void setScore(Integer score) {
		this.score = score;
	}

	/**
	 * The same null rule applies to toScore: read it as Integer, or check for null before
	 * unboxing.
	 */
	public Integer getToScore() {
		return toScore;
	}

	public void setToScore(Integer toScore) {
		this.toScore = toScore;
	}

	public String getLogoAddress() {
		return logoAddress;
	}

	public void setLogoAddress(String logoAddress) {
		this.logoAddress = logoAddress;
	}

	public String getToLogoAddress() {
		return toLogoAddress;
	}

	public void setToLogoAddress(String toLogoAddress) {
		this.toLogoAddress = toLogoAddress;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	/**
	 * Rounds is free text rather than a number, so ordering or comparing rounds must parse the
	 * string first.
	 */
	public String getRounds() {
		return rounds;
	}

	public void setRounds(String rounds) {
		this.rounds = rounds;
	}

	public String getFormation() {
		return formation;
	}

	public void setFormation(String formation) {
		this.formation = formation;
	}

	public String getToFormation() {
		return toFormation;
	}

	public void setToFormation(String toFormation) {
		this.toFormation = toFormation;
	}

	/**
	 * The shot counters are ints that default to 0. No check keeps shotCorrectNum at or below
	 * totalShotNum, or keeps either value non-negative; a setter given -1 stores -1.
	 */
	public int getTotalShotNum() {
		return totalShotNum;
	}

	public void setTotalShotNum(int totalShotNum) {
		this.totalShotNum = totalShotNum;
	}

	public int getToTotalShotNum() {
		return toTotalShotNum;
	}

	public void setToTotalShotNum(int toTotalShotNum) {
		this.toTotalShotNum = toTotalShotNum;
	}

	public int getShotCorrectNum() {
		return shotCorrectNum;
	}

	public void setShotCorrectNum(int shotCorrectNum) {
		this.shotCorrectNum = shotCorrectNum;
	}

	public int getToShotCorrectNum() {
		return toShotCorrectNum;
	}

	public void setToShotCorrectNum(int toShotCorrectNum) {
		this.toShotCorrectNum = toShotCorrectNum;
	}

	public int getFreeKickNum() {
		return freeKickNum;
	}

	public void setFreeKickNum(int freeKickNum) {
		this.freeKickNum = freeKickNum;
	}

	public int getToFreeKickNum() {
		return toFreeKickNum;
	}

	public void setToFreeKickNum(int toFreeKickNum) {
		this.toFreeKickNum = toFreeKickNum;
	}

	public int getCornerNum() {
		return cornerNum;
	}

	public void setCornerNum(int cornerNum) {
		this.cornerNum = cornerNum;
	}

	public int getToCornerNum() {
		return toCornerNum;
	}

	public void setToCornerNum(int toCornerNum) {
		this.toCornerNum = toCornerNum;
	}

	/**
	 * The foul and card counters follow the same rule as the shot counters: plain ints, 0 until
	 * set, any value accepted.
	 */
	public int getFoulNum() {
		return foulNum;
	}

	public void setFoulNum(int foulNum) {
		this.foulNum = foulNum;
	}

	public int getToFoulNum() {
		return toFoulNum;
	}

	public void setToFoulNum(int toFoulNum) {
		this.toFoulNum = toFoulNum;
	}

	public int getYellowCardNum() {
		return yellowCardNum;
	}

	public void setYellowCardNum(int yellowCardNum) {
		this.yellowCardNum = yellowCardNum;
	}

	public int getToYellowCardNum() {
		return toYellowCardNum;
	}

	public void setToYellowCardNum(int toYellowCardNum) {
		this.toYellowCardNum = toYellowCardNum;
	}

	public int getRedCardNum() {
		return redCardNum;
	}

	public void setRedCardNum(int redCardNum) {
		this.redCardNum = redCardNum;
	}

	public int getToRedCardNum() {
		return toRedCardNum;
	}

	public void setToRedCardNum(int toRedCardNum) {
		this.toRedCardNum = toRedCardNum;
	}

	public String getLeagueName() {
		return leagueName;
	}

	public void setLeagueName(String leagueName) {
		this.leagueName = leagueName;
	}

	public String getLiveText() {
		return liveText;
	}

	public void setLiveText(String liveText) {
		this.liveText = liveText;
	}

	/**
	 * Any int is stored, not just the two values listed on the field, so type 5 reads back as 5.
	 */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getCompetitionSeason() {
		return competitionSeason;
	}

	public void setCompetitionSeason(String competitionSeason) {
		this.competitionSeason = competitionSeason;
	}

	public String getLeagueId() {
		return leagueId;
	}

	public void setLeagueId(String leagueId) {
		this.leagueId = leagueId;
	}

	/**
	 * The reply count is an Integer, so it is null until set, while most other counters here are
	 * ints that default to 0.
	 */
	public Integer getReplyNum() {
		return replyNum;
	}

	public void setReplyNum(Integer replyNum) {
		this.replyNum = replyNum;
	}

	/**
	 * Nature and genre are plain ints with no range check. A new instance reads 0 for both, which
	 * matches the first listed code of each.
	 */
	public int getNature() {
		return nature;
	}

	public void setNature(int nature) {
		this.nature = nature;
	}

	public int getGenre() {
		return genre;
	}

	public void setGenre(int genre) {
		this.genre = genre;
	}

	public String getImgText() {
		return imgText;
	}

	public void setImgText(String imgText) {
		this.imgText = imgText;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	/**
	 * The cross, steal, offside and pass counters below follow the same int rules as the shot
	 * counters above.
	 */
	public int getCrossNum() {
		return crossNum;
	}

	public void setCrossNum(int crossNum) {
		this.crossNum = crossNum;
	}

	public int getToCrossNum() {
		return toCrossNum;
	}

	public void setToCrossNum(int toCrossNum) {
		this.toCrossNum = toCrossNum;
	}

	public int getStealsNum() {
		return stealsNum;
	}

	public void setStealsNum(int stealsNum) {
		this.stealsNum = stealsNum;
	}

	public int getToStealsNum() {
		return toStealsNum;
	}

	public void setToStealsNum(int toStealsNum) {
		this.toStealsNum = toStealsNum;
	}

	public int getOffsideNum() {
		return offsideNum;
	}

	public void setOffsideNum(int offsideNum) {
		this.offsideNum = offsideNum;
	}

	public int getToOffsideNum() {
		return toOffsideNum;
	}

	public void setToOffsideNum(int toOffsideNum) {
		this.toOffsideNum = toOffsideNum;
	}

	public int getTotalPassNum() {
		return totalPassNum;
	}

	public void setTotalPassNum(int totalPassNum) {
		this.totalPassNum = totalPassNum;
	}

	public int getToTotalPassNum() {
		return toTotalPassNum;
	}

	public void setToTotalPassNum(int toTotalPassNum) {
		this.toTotalPassNum = toTotalPassNum;
	}

	public String getLiveTextAddress() {
		return liveTextAddress;
	}

	public void setLiveTextAddress(String liveTextAddress) {
		this.liveTextAddress = liveTextAddress;
	}

	/**
	 * Possession is a nullable Double. No check makes possession and toPossession add up to any
	 * total; for example, 60.0 and 60.0 are both accepted. Unboxing a null value throws
	 * NullPointerException.
	 */
	public Double getPossession() {
		return possession;
	}

	public void setPossession(Double possession) {
		this.possession = possession;
	}

	public Double getToPossession() {
		return toPossession;
	}

	public void setToPossession(Double toPossession) {
		this.toPossession = toPossession;
	}

	/**
	 * The player information for each side is held as one string. Whatever structure the caller
	 * encodes in it is stored and returned without parsing.
	 */
	public String getHomeplayerinfo() {
		return homeplayerinfo;
	}

	public void setHomeplayerinfo(String homeplayerinfo) {
		this.homeplayerinfo = homeplayerinfo;
	}

	public String getAwayplayerinfo() {
		return awayplayerinfo;
	}

	public void setAwayplayerinfo(String awayplayerinfo) {
		this.awayplayerinfo = awayplayerinfo;
	}

	public String getLivingName() {
		return livingName;
	}

	public void setLivingName(String livingName) {
		this.livingName = livingName;
	}

	public String getLivingUrl() {
		return livingUrl;
	}

	public void setLivingUrl(String livingUrl) {
		this.livingUrl = livingUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Returns the stored Date by reference, so mutating the result changes this bean's post time
	 * too.
	 */
	public Date getMatchPostDate() {
		return matchPostDate;
	}

	public void setMatchPostDate(Date matchPostDate) {
		this.matchPostDate = matchPostDate;
	}
}
