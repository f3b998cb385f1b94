/*
 * Carries one post as a serializable bean: ids, title, type and state codes, author details,
 * counters, display flags for list layouts, activity fields, and circle or bar summary fields. It
 * can also nest further posts through two lists of its own type, so a single instance can act as a
 * container for related posts. Every method is a getter or setter for one field, with no checks or
 * copying. Collections and dates are shared with whoever passed them in.
 */
package com.app.skzq.bean;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Because the class holds lists of its own type, serializing one instance also writes every TPost
 * reachable through those lists. A TPost that is listed twice is written once and shared on read.
 */
public class TPost implements Serializable {

    /**
     * The fixed version id lets serialized copies still load after compatible field changes.
     * Changing the number makes older copies fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 数据id(主键)
     */
    private int id;

    /**
     * 文章id
     */
    private String postId;

    /**
     * 帖吧id
     */
    private String postBarId;

    /**
     * 标题
     */
    private String title;

    /**
     * 文章类型,1:置顶文章,2:热门文章,3:推荐文章,0:普通文章,4图文,5组图,6网页,7:电台,8：电视,300:俱乐部图片推荐，301球队信息，302赛程简介，303球队赛程，304赛程未赛列表，305赛程赛后列表，306赛程已赛图文动态列表，307赛程赛后报告标题列表，308赛程赛后报告图文动态，309:赛事简介，310：赛事分组信息，311：赛事分组赛程，311-0-小组赛程分图文列表;311-1-小组赛程赛事赛后列表;311-2-小组赛程赛事赛后报告,312：赛事图文列表,313:赛事赛程,314再次爆料,315:相关视频,316：最新动态,317：精彩回顾,318：精彩视频,319：大事列表,PS：原帖状态名为文章类型词汇前加原,320原图文动态，321原标题列表，322原视频动态，323原球员轶事，324原赛后报告
     */
    private int postType;

    /**
     * 发帖时间
     */
    private Date postDate;

    /**
     * 帖吧名称
     */
    private String postBarName;

    /**
     * 用户名
     */
    private String userName;

    /**
     * 文章摘要
     */
    private String summary;

    /**
     * 跟踪数
     */
    private Integer followNum;

    /**
     * 文章状态(0:正常,1:封禁)
     */
    private int state;

    /**
     * 用户状态(0正常1拉黑)
     */
    private int userState;

    /**
     * 置顶类型0非置顶1热门文章置顶2帖吧文章置顶3首页文章置顶
     */
    private int topType;

    /**
     * 跟帖总数
     */
    private Integer replyNum;

    /**
     * 文章封面图片
     */
    private String imgAddress;

    /**
     * 邀请函(图片)
     */
    private String showAddress;

    /**
     * 用户id
     */
    private String userId;

    /**
     * 用户头像地址
     */
    private String userLogo;

    /**
     * 结束时间
     */
    private Date endDate;

    /**
     * 活动时间
     */
    private Date activityDate;

    /**
     * 机构
     */
    private String organization;

    /**
     * 情况要求
     */
    private String requirement;

    /**
     * 优质帖,0:非,1:优质(置顶中图片贴)
     */
    private int goodPost;

    /**
     * 踩
     */
    private Integer treadNum;

    /**
     * 标签
     */
    private String label;

    /**
     * 是否编辑推荐
     */
    private int isRecommend;

    /**
     * 是否编辑精选
     */
    private int isSelected;

    /**
     * 是否发布状态0否1是
     */
    private int isPublish;

    /**
     * 来源渠道APP,WX
     */
    private String source;

    /**
     * 视频地址
     */
    private String videoAddress;

    /**
     * 是否活动文章0不是活动文章1是活动文章
     */
    private int isActivity;

    /**
     * 列表图片显示地址
     */
    private String shortenImgAddress;

    /**
     * 阅读数
     */
    private Integer readNum;

    /**
     * 文章原始地址
     */
    private String sourceUrl;

    /**
     * 是否列表大图模式0否1是
     */
    private int isBigPic;

    /**
     * 是否列表轮播模式0否1是
     */
    private int isCarousel;

    /**
     * 是否列表多图（三张）模式0否1是
     */
    private int isMorePic;

    /**
     * 组图集合id
     */
    private String postIds;

    /**
     * 俱乐部贴标题显示(1:俱乐部基本信息,2:俱乐部照片动态,3:热门简报)
     */
    private String clubPostType;

    /**
     * 首页俱乐部背景图片(尺寸:700*400)
     */
    private String background;

    /**
     * 圈子最新文章id
     */
    private String circleNewPostId;

    /**
     * 圈子最新文章标题
     */
    private String circleNewTitle;

    /**
     * 圈子/帖吧/标签 图标
     */
    private String logoAddress;

    /**
     * 新贴数
     */
    private int postNum;

    /**
     * The two lists start as null, not empty. Because their elements are TPost, each element can
     * carry its own circle and post lists, giving a tree of posts of any depth.
     */
    private List<TPost> circle;
    private List<TPost> post;

    /**
     * The primitive id reads 0 on a fresh instance, which cannot be told apart from a real key of
     * 0.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getPostBarId() {
        return postBarId;
    }

    public void setPostBarId(String postBarId) {
        this.postBarId = postBarId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the stored Date itself, so a caller mutating it changes this post's date.
     */
    public Date getPostDate() {
        return postDate;
    }

    public void setPostDate(Date postDate) {
        this.postDate = postDate;
    }

    /**
     * Any int is stored without checking it against the listed type codes.
     */
    public int getPostType() {
        return postType;
    }

    public void setPostType(int postType) {
        this.postType = postType;
    }

    public String getPostBarName() {
        return postBarName;
    }

    public void setPostBarName(String postBarName) {
        this.postBarName = postBarName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * The follow count is a nullable Integer. Unboxing it before it is set throws
     * NullPointerException.
     */
    public Integer getFollowNum() {
        return followNum;
    }

    public void setFollowNum(Integer followNum) {
        this.followNum = followNum;
    }

    /**
     * State, userState and topType are independent ints. Nothing links a banned state to the user
     * state or the pin type, and any value is accepted.
     */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getUserState() {
        return userState;
    }

    public void setUserState(int userState) {
        this.userState = userState;
    }

    public int getTopType() {
        return topType;
    }

    public void setTopType(int topType) {
        this.topType = topType;
    }

    public Integer getReplyNum() {
        return replyNum;
    }

    public void setReplyNum(Integer replyNum) {
        this.replyNum = replyNum;
    }

    public String getImgAddress() {
        return imgAddress;
    }

    public void setImgAddress(String imgAddress) {
        this.imgAddress = imgAddress;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserLogo() {
        return userLogo;
    }

    public void setUserLogo(String userLogo) {
        this.userLogo = userLogo;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Date getActivityDate() {
        return activityDate;
    }

    public void setActivityDate(Date activityDate) {
        this.activityDate = activityDate;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getRequirement() {
        return requirement;
    }

    public void setRequirement(String requirement) {
        this.requirement = requirement;
    }

    /**
     * goodPost, like the other int flags, starts at 0 and accepts values other than 0 and 1.
     */
    public int getGoodPost() {
        return goodPost;
    }

    public void setGoodPost(int goodPost) {
        this.goodPost = goodPost;
    }

    public Integer getTreadNum() {
        return treadNum;
    }

    public void setTreadNum(Integer treadNum) {
        this.treadNum = treadNum;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * The recommend and selected flags are ints, not booleans, so a stored 2 reads back as 2
     * rather than as true.
     */
    public int getIsRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(int isRecommend) {
        this.isRecommend = isRecommend;
    }

    public int getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(int isSelected) {
        this.isSelected = isSelected;
    }

    public int getIsPublish() {
        return isPublish;
    }

    public void setIsPublish(int isPublish) {
        this.isPublish = isPublish;
    }

    /**
     * The source is free text. Nothing restricts it to the two channel names listed on the field.
     */
    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getVideoAddress() {
        return videoAddress;
    }

    public void setVideoAddress(String videoAddress) {
        this.videoAddress = videoAddress;
    }

    public int getIsActivity() {
        return isActivity;
    }

    public void setIsActivity(int isActivity) {
        this.isActivity = isActivity;
    }

    public String getShortenImgAddress() {
        return shortenImgAddress;
    }

    public void setShortenImgAddress(String shortenImgAddress) {
        this.shortenImgAddress = shortenImgAddress;
    }

    /**
     * The read count is a nullable Integer, like followNum, replyNum and treadNum, so a check for
     * null is needed before arithmetic.
     */
    public Integer getReadNum() {
        return readNum;
    }

    public void setReadNum(Integer readNum) {
        this.readNum = readNum;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    /**
     * The big-picture, carousel and multi-picture flags are set separately. Nothing prevents all
     * three from being 1 at once, so callers choosing a layout must decide which flag wins.
     */
    public int getIsBigPic() {
        return isBigPic;
    }

    public void setIsBigPic(int isBigPic) {
        this.isBigPic = isBigPic;
    }

    public int getIsCarousel() {
        return isCarousel;
    }

    public void setIsCarousel(int isCarousel) {
        this.isCarousel = isCarousel;
    }

    public int getIsMorePic() {
        return isMorePic;
    }

    public void setIsMorePic(int isMorePic) {
        this.isMorePic = isMorePic;
    }

    /**
     * The gallery ids are held as one string and returned exactly as stored, with no splitting.
     */
    public String getPostIds() {
        return postIds;
    }

    public void setPostIds(String postIds) {
        this.postIds = postIds;
    }

    public String getClubPostType() {
        return clubPostType;
    }

    public void setClubPostType(String clubPostType) {
        this.clubPostType = clubPostType;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getCircleNewPostId() {
        return circleNewPostId;
    }

    public void setCircleNewPostId(String circleNewPostId) {
        this.circleNewPostId = circleNewPostId;
    }

    public String getCircleNewTitle() {
        return circleNewTitle;
    }

    public void setCircleNewTitle(String circleNewTitle) {
        this.circleNewTitle = circleNewTitle;
    }

    public String getLogoAddress() {
        return logoAddress;
    }

    public void setLogoAddress(String logoAddress) {
        this.logoAddress = logoAddress;
    }

    /**
     * The new-post count is a primitive int and reads 0 until set, unlike the Integer counters
     * above.
     */
    public int getPostNum() {
        return postNum;
    }

    public void setPostNum(int postNum) {
        this.postNum = postNum;
    }

    public String getShowAddress() {
        return showAddress;
    }

    public void setShowAddress(String showAddress) {
        this.showAddress = showAddress;
    }

    /**
     * Returns the stored list itself. Adding to or removing from the result changes this bean's
     * nested circle posts, and the result is null until setCircle runs.
     */
    public List<TPost> getCircle() {
        return circle;
    }

    /**
     * Keeps the caller's list reference, so changes the caller makes afterwards are visible
     * through getCircle.
     */
    public void setCircle(List<TPost> circle) {
        this.circle = circle;
    }

    /**
     * Shares the nested post list in the same way as getCircle: no copy is made, and null is
     * returned if the list was never set.
     */
    public List<TPost> getPost() {
        return post;
    }

    public void setPost(List<TPost> post) {
        this.post = post;
    }
}
