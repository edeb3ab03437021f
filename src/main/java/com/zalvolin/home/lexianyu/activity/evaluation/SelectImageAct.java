package com.zalvolin.home.lexianyu.activity.evaluation;

/**
 * 评论 选择照片
 */
public abstract class SelectImageAct {
}
