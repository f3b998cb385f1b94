/*
 * Builds request addresses for the server API from short action keys, with an optional
 * system-property override of the host. url appends a fixed path to a shared base address for each
 * known key, while three keys replace the base with a separate server address. Both kinds of
 * address pass through host, so setting skzq.server sends every request to one server while
 * keeping each path.
 */
package com.app.skzq.util;

/**
 * 接口名称到请求地址的映射
 */
public class UrlUtils {

    /**
     * 设置 skzq.server（如 http://127.0.0.1:8080）时，代码中的各个服务器地址都指向该服务器，路径不变
     */
    public static String host(String address) {
        // The property is read on every call, so setting or clearing it at runtime changes the
        // next address built; when it is unset, the address comes back exactly as given.
        String server = System.getProperty("skzq.server");
        return server == null ? address : address.replaceFirst("^http://[^/]+", server);
    }

    /**
     * Maps an action key to its full request address by exact, case-sensitive string match. A key
     * with no case falls to default and yields just the base address, so a misspelled key produces
     * a plausible but wrong address rather than an error. A null action makes the string switch
     * throw NullPointerException.
     */
    public static String url(String action) {
        // The base is resolved through host before any path is appended, so the override rewrites
        // only the host part and every appended path keeps the SKZQ/ prefix; for example
        // user_login becomes the base followed by user/login.
        String dizhi = host("http://www.football-app.example/SKZQ/");
        switch (action) {
            // Most keys follow module_method and map to module/method, but not all do; this one
            // has no module prefix, so callers must use each key exactly as written here.
            case "deletePostByUserId":
                dizhi += "post/deletePostByUserId";
                break;
            case "user_getPersonalDataNum":
                dizhi += "user/getPersonalDataNum";
                break;
            case "user_bindTel":
                dizhi += "user/bindTel";
                break;
            case "post_postPublishForCircle":
                dizhi += "post/postPublishForCircle";
                break;
            case "reply_publish":
                dizhi += "reply/publish";
                break;
            case "user_register":
                dizhi += "user/register";
                break;
            case "user_login":
                dizhi += "user/login";
                break;
            case "user_getCode":
                dizhi += "user/getCode";
                break;
            case "updatePassWordGetCode":
                dizhi += "user/updatePassWordGetCode";
                break;
            case "user_setNavigation":
                dizhi += "user/setNavigation";
                break;
            case "user_setTeam":
                dizhi += "user/setTeam";
                break;
            case "user_setKeyword":
                dizhi += "user/setKeyword";
                break;
            case "user_thirdPartyLogin":
                dizhi += "user/thirdPartyLogin";
                break;
            case "user_checkName":
                dizhi += "user/checkName";
                break;
            // Alias for user_checkName; both keys yield the same user/checkName address.
            case "check_name":
                dizhi += "user/checkName";
                break;
            case "post_getPostsByCircle":
                dizhi += "post/getPostsByCircle";
                break;
            case "post_getCirclePost":
                dizhi += "post/getCirclePost";
                break;
            case "post_getPost":
                dizhi += "post/getPost";
                break;
            case "post_getNews":
                dizhi += "post/getNews";
                break;
            case "reply_getLZWithDescWithAscs":
                dizhi += "reply/getLZWithDescWithAscs";
                break;
            case "navigation_getNavigationsByClubId":
                dizhi += "navigation/getNavigationsByClubId";
                break;
            case "navigation_getNavigationsWithSearch":
                dizhi += "navigation/getNavigationsWithSearch";
                break;
            case "post_getPostsForInformationById":
                dizhi += "post/getPostsForInformationById";
                break;
            case "user_thirdPartyLoginWithChannel":
                dizhi += "user/thirdPartyLoginWithChannel";
                break;
            case "user_getAllKeyword":
                dizhi += "user/getAllKeyword";
                break;
            case "getImage":
                // Assigns instead of appending, so the shared base is discarded for a separate
                // server address; it still goes through host, so the override redirects image
                // requests too. The result ends in IMGADDRESS= with no value and is only a full
                // request once a value is appended.
                dizhi = host("http://203.0.113.10:6004/SKZQ/getImage?IMGADDRESS=");
                break;
            case "match_getMatchsByDate":
                // match_getMatchsByDate and match_getMatchListByDate are distinct keys with
                // distinct paths, as are the two ByMonth keys further down; they are not
                // interchangeable.
                dizhi += "match/getMatchsByDate";
                break;
            case "user_getIntegral":
                dizhi += "user/getIntegral";
                break;
            case "match_getTeamIntegrals":
                dizhi += "match/getTeamIntegrals";
                break;
            case "match_getIntegrals":
                dizhi += "match/getIntegrals";
                break;
            case "match_getPersonalDatas":
                dizhi += "match/getPersonalDatas";
                break;
            case "user_getAllNavigation":
                dizhi += "user/getAllNavigation";
                break;
            case "match_getMatchsByMonth":
                dizhi += "match/getMatchsByMonth";
                break;
            case "match_getAllLeagues":
                dizhi += "match/getAllLeagues";
                break;
            case "label_getSecondLabelsByFirstLabelId":
                dizhi += "label/getSecondLabelsByFirstLabelId";
                break;
            case "user_getFollows":
                dizhi += "user/getFollows";
                break;
            case "getCollections":
                // The key has no module prefix, but the path is under collection/.
                dizhi += "collection/getCollections";
                break;
            case "match_getAssists":
                dizhi += "match/getAssists";
                break;
            case "match_getShoot":
                dizhi += "match/getShoot";
                break;
            case "match_getMatchListByDate":
                dizhi += "match/getMatchListByDate";
                break;
            case "post_getNewsSimple":
                dizhi += "post/getNewsSimple";
                break;
            case "find_getFinds":
                dizhi += "find/getFinds";
                break;
            case "match_getMatchListByMonth":
                dizhi += "match/getMatchListByMonth";
                break;
            case "match_getEasyMatchs":
                dizhi += "match/getEasyMatchs";
                break;
            case "label_getFirstLabels":
                dizhi += "label/getFirstLabels";
                break;
            case "user_addFollow":
                dizhi += "user/addFollow";
                break;
            case "user_getFans":
                dizhi += "user/getFans";
                break;
            case "user_updatePassword":
                dizhi += "user/updatePassword";
                break;
            case "post_getPostByNavigationId":
                dizhi += "post/getPostByNavigationId";
                break;
            case "post_getRecommendPostsSimple":
                dizhi += "post/getRecommendPostsSimple";
                break;
            case "post_getRecommendPosts":
                dizhi += "post/getRecommendPosts";
                break;
            case "post_getPostsLeagueTeam":
                dizhi += "post/getPostsLeagueTeam";
                break;
            case "match_getLeagueListByClubId":
                dizhi += "match/getLeagueListByClubId";
                break;
            case "post_getPostBySecondLabelId":
                dizhi += "post/getPostBySecondLabelId";
                break;
            case "guessing_getGuessing":
                dizhi += "guessing/getGuessing";
                break;
            case "guessing_getUserGuessings":
                dizhi += "guessing/getUserGuessings";
                break;
            case "guessing_setUserGuessing":
                dizhi += "guessing/setUserGuessing";
                break;
            case "match_getSchedule":
                dizhi += "match/getSchedule";
                break;
            case "match_getMatchById":
                dizhi += "match/getMatchById";
                break;
            case "guessing_updateUserGuessing":
                dizhi += "guessing/updateUserGuessing";
                break;
            case "collection_collectionPublish":
                dizhi += "collection/collectionPublish";
                break;
            case "match_getCard":
                dizhi += "match/getCard";
                break;
            case "source_updateUserSource":
                dizhi += "source/updateUserSource";
                break;
            case "source_getSourceList":
                dizhi += "source/getSourceList";
                break;
            case "post_getPostBySecondLabelName":
                dizhi += "post/getPostBySecondLabelName";
                break;
            case "collection_checkCollection":
                dizhi += "collection/checkCollection";
                break;
            case "reply_getReplys":
                dizhi += "reply/getReplys";
                break;
            case "collection_deleteCollection":
                dizhi += "collection/deleteCollection";
                break;
            case "user_getAppVersion":
                dizhi += "user/getAppVersion";
                break;
            case "statistic_setStartUp":
                // statistic_setStartUp and statistic_setStartUpWithChannel are separate keys with
                // separate paths; picking one does not add a channel parameter to the other.
                dizhi += "statistic/setStartUp";
                break;
            case "postBar_getCircles":
                dizhi += "postBar/getCircles";
                break;
            case "postBar_getTPostBar":
                dizhi += "postBar/getTPostBar";
                break;
            case "deleteCollection":
                // Second key for collection/deleteCollection, giving the same address as
                // collection_deleteCollection.
                dizhi += "collection/deleteCollection";
                break;
            case "user_deleteFollow":
                dizhi += "user/deleteFollow";
                break;
            case "user_checkFollow":
                dizhi += "user/checkFollow";
                break;
            case "postBar_checkUserPostBar":
                dizhi += "postBar/checkUserPostBar";
                break;
            case "postBar_addPostBar":
                dizhi += "postBar/addPostBar";
                break;
            case "post_checkUserPostFollow":
                dizhi += "post/checkUserPostFollow";
                break;
            case "post_setFollowNum":
                dizhi += "post/setFollowNum";
                break;
            case "sign_getSign":
                dizhi += "sign/getSign";
                break;
            case "sign_updateUserIntegral":
                dizhi += "sign/updateUserIntegral";
                break;
            case "postBar_getCircleByClubId":
                dizhi += "postBar/getCircleByClubId";
                break;
            case "uploadImage":
                // Like getImage, this replaces the base with the separate server address, here
                // ending in upload with no trailing slash or query.
                dizhi = host("http://203.0.113.10:6004/SKZQ/upload");
                break;
            case "get_userReceiptAddress":
                // Key and path differ in form and number: get_userReceiptAddress maps to
                // getUserReceiptAddresses under userReceiptAddress/.
                dizhi += "userReceiptAddress/getUserReceiptAddresses";
                break;
            case "set_userReceiptAddress":
                dizhi += "userReceiptAddress/setUserReceiptAddress";
                break;
            case "update_userReceiptAddress":
                dizhi += "userReceiptAddress/updateUserReceiptAddress";
                break;
            case "singleGuessing_getSingleGuessing":
                dizhi += "singleGuessing/getSingleGuessing";
                break;
            case "singleGuessing_setUserSingleGuessing":
                dizhi += "singleGuessing/setUserSingleGuessing";
                break;
            case "singleGuessing_getUserSingleGuessings":
                dizhi += "singleGuessing/getUserSingleGuessings";
                break;
            case "userOrder_setUserOrder":
                dizhi += "userOrder/setUserOrder";
                break;
            case "get_userOrder":
                dizhi += "userOrder/getUserOrder";
                break;
            case "delete_userReceiptAddress":
                dizhi += "userReceiptAddress/deleteUserReceiptAddress";
                break;
            case "jsp_singleGuessing":
                // Ends with an open SINGLEGUESSINGID= query, so the returned page address is
                // incomplete until an id is appended after the equals sign.
                dizhi += "jsp/singleGuessing.html?SINGLEGUESSINGID=";
                break;
            case "team_getTeamsByLeague":
                dizhi += "team/getTeamsByLeague";
                break;
            case "team_getTeam":
                dizhi += "team/getTeam";
                break;
            case "userOrder_notify":
                dizhi += "userOrder/notify";
                break;
            case "userOrder_getSign":
                dizhi += "userOrder/getSign";
                break;
            case "userOrder_getUserOrders":
                dizhi += "userOrder/getUserOrders";
                break;
            case "userOrder_updateStatePayMentin":
                // The path keeps the key's spelling updateStatePayMentin character for character,
                // so the key and server path must change together.
                dizhi += "userOrder/updateStatePayMentin";
                break;
            case "sign_getUserPrizes":
                dizhi += "sign/getUserPrizes";
                break;
            case "sign_getUserPrizesById":
                dizhi += "sign/getUserPrizesById";
                break;
            case "startDiagram_getStartDiagrams":
                dizhi += "startDiagram/getStartDiagrams";
                break;
            case "drawPrize_luckDraw":
                dizhi += "drawPrize/luckDraw";
                break;
            case "sign_updateUserCardState":
                dizhi += "sign/updateUserCardState";
                break;
            case "user_updateClub":
                dizhi += "user/updateClub";
                break;
            case "user_replenish":
                dizhi += "user/replenish";
                break;
            case "prizeExchange_getUserCards":
                dizhi += "prizeExchange/getUserCards";
                break;
            case "prizeExchange_getPrizeExchanges":
                dizhi += "prizeExchange/getPrizeExchanges";
                break;
            case "prizeExchange_setPrizeExchange":
                dizhi += "prizeExchange/setPrizeExchange";
                break;
            case "prizeExchange_getUserPrizeExchanges":
                dizhi += "prizeExchange/getUserPrizeExchanges";
                break;
            case "prizeExchange_cardExchangeIntegral":
                dizhi += "prizeExchange/cardExchangeIntegral";
                break;
            case "prizeExchange_getPrizeExchangeWithHtml":
                dizhi += "prizeExchange/getPrizeExchangeWithHtml";
                break;
            case "sign_addIntegral":
                // Despite the sign_ prefix, this key maps into user/, not sign/, so the module
                // cannot be read off the key.
                dizhi += "user/addIntegral";
                break;
            case "club_getClubs":
                dizhi += "club/getClubs";
                break;
            case "club_getClubById":
                dizhi += "club/getClubById";
                break;
            case "carousel_getCarousels":
                dizhi += "carousel/getCarousels";
                break;
            case "sign_luckDraw":
                dizhi += "sign/luckDraw";
                break;
            case "post_updateFollowLabel":
                // Likewise a post_ key whose path is under user/.
                dizhi += "user/updateFollowLabel";
                break;
            case "post_getGoodPostsByCircle":
                dizhi += "post/getGoodPostsByCircle";
                break;
            case "post_getSpecialPosts":
                dizhi += "post/getSpecialPosts";
                break;
            case "post_getAllGoodPostsByCircle":
                dizhi += "post/getAllGoodPostsByCircle";
                break;
            case "mallCommodity_getMallCommoditys":
                dizhi += "mallCommodity/getMallCommoditys";
                break;
            case "downloadImage":
                // Third key that replaces the base; the trailing slash means whatever the caller
                // appends becomes the next path segment.
                dizhi = host("http://203.0.113.10:6004/SKZQ/download/");
                break;
            case "jsp_tier":
                dizhi += "jsp/tier.html?POSTID=";
                break;
            case "card_getCardWithHtml":
                dizhi += "card/getCardWithHtml";
                break;
            case "guessing_getGuessingWithHtml":
                // Maps to a static page under jsp/ rather than a guessing/ endpoint.
                dizhi += "jsp/present.html";
                break;
            case "sign_getSignWithHtml":
                dizhi += "sign/getSignWithHtml";
                break;
            case "special_getSpecialsByDate":
                dizhi += "special/getSpecialsByDate";
                break;
            case "report_publish":
                dizhi += "report/publish";
                break;
            case "postBar_delectPostBar":
                // delectPostBar is spelled the same way in key and path; correcting one without
                // the other breaks the lookup or the request.
                dizhi += "postBar/delectPostBar";
                break;
            case "post_getPostWithHtml":
                // This and several keys below end in POSTID= and return an incomplete query that
                // needs a post id appended; some point at post/ endpoints and others at jsp/
                // pages.
                dizhi += "post/getPostWithHtml?POSTID=";
                break;
            case "post_getImgWithHtml":
                dizhi += "jsp/bigimg.html?POSTID=";
                break;
            case "post_getVideoWithHtml":
                dizhi += "jsp/video.html?POSTID=";
                break;
            case "post_getPostsByUserId":
                dizhi += "post/getPostsByUserId";
                break;
            case "jsp_special":
                dizhi += "jsp/special.html?POSTID=";
                break;
            case "jsp_news":
                dizhi += "jsp/news.html?POSTID=";
                break;
            case "user_registerWithChannel":
                dizhi += "user/registerWithChannel";
                break;
            case "match_getMatchWithSign":
                dizhi += "match/getMatchWithSign";
                break;
            case "jsp_circleDetail.html":
                // These three keys carry the .html suffix in the key itself, so callers must
                // include it; the resulting page addresses have no query part.
                dizhi += "jsp/circleDetail.html";
                break;
            case "jsp_videoDetail.html":
                dizhi += "jsp/videoDetail.html";
                break;
            case "jsp_newsDetail.html":
                dizhi += "jsp/newsDetail.html";
                break;
            case "post_getSubscribes":
                dizhi += "post/getSubscribes";
                break;
            case "match_getMembers":
                dizhi += "match/getMembers";
                break;
            case "guessing_getSuccessUserGuessings":
                dizhi += "guessing/getSuccessUserGuessings";
                break;
            case "guessing_getEndGuessingWithHtml":
                dizhi += "guessing/getEndGuessingWithHtml";
                break;
            case "match_getMatchsByPageNum":
                dizhi += "match/getMatchsByPageNum";
                break;
            case "match_getMatchListByClubName":
                dizhi += "match/getMatchListByClubName";
                break;
            case "statistic_setPageVisit":
                dizhi += "statistic/setPageVisit";
                break;
            case "statistic_setNewUsers":
                dizhi += "statistic/setNewUsers";
                break;
            case "statistic_setNewUsersWithChannel":
                dizhi += "statistic/setNewUsersWithChannel";
                break;
            case "statistic_setPostRead":
                dizhi += "statistic/setPostRead";
                break;
            case "statistic_setStartUpWithChannel":
                dizhi += "statistic/setStartUpWithChannel";
                break;
            case "talk_getTalks":
                dizhi += "talk/getTalks";
                break;
            case "talk_publish":
                dizhi += "talk/publish";
                break;
            case "guessingGame_shareSuccess":
                dizhi += "guessingGame/shareSuccess";
                break;
            case "guessingGame_TestTriendsWithHtml":
                dizhi += "guessingGame/TestTriendsWithHtml";
                break;
            case "game_game":
                // Maps to a static page under game/ rather than an API method.
                dizhi += "game/game.html";
                break;
            case "sign_updateUserPrize":
                dizhi += "sign/updateUserPrize";
                break;
            default:
                // Leaves the base untouched, so for any non-null key the method returns some
                // address and never throws.
                break;
        }

        // Every branch leaves a non-null value: the base plus a path, the base alone, or one of
        // the three replaced server addresses.
        return dizhi;
    }
}
