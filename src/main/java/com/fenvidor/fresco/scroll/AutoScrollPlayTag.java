package com.fenvidor.fresco.scroll;

/**
 * Names for the scroll tags. The scheduler compares tag strings only, so a tag's name() has to
 * match on both sides.
 */
public enum AutoScrollPlayTag {
    /**
     * 帖子详情
     */
    PostDetail,

    /**
     * 圈子详情
     */
    GroupDetail,

    /**
     * 发现圈子
     */
    WorldTabGroup,

    /**
     * 搜索
     */
    GroupSearch,
    /**
     * 首页推荐圈子
     */
    HomeRecommendGroup,

    /**
     * 标签详情
     */
    TagDetail,

    /**
     * 世界tab关注页
     */
    WorldTabAttention,

    /**
     * 世界tab V群列表
     */
    WorldTabVCommunity,
    /**
     * 个人中心
     */
    PersonalCenter,
}
