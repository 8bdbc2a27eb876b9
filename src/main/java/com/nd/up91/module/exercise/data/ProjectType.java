/*
 * Two constants with no behaviour of their own; callers branch on them.
 */
package com.nd.up91.module.exercise.data;

/**
 * 接入练习模块的项目类型；MOOCK 提交成功后关闭试卷界面。
 */
public enum ProjectType {
    MOOCK, DEFAULT
}
