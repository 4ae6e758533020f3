/*
 * Holds the state the comment box needs to post and show one comment: the target item, the writer,
 * the list to append to and the text.
 */
package com.dalvetor.yijianzhuanfagongju.bean;

import java.util.List;

/**
 * What the comment box is writing: the post it answers (a feed post or a task row), the writer's
 * avatar and name, the post's comment list to add to, and the text typed.
 * todo is 0 for a feed post (c_circleItem) and 1 for a task row (m_circleItem).
 */
public class CommentConfig {

    public String content;
    public String c_portrait;
    public String c_name;
    public List<ReMark> c_lists;
    public int todo;
    public String type;
    public CommBean c_circleItem;
    public MtaskBean m_circleItem;

    /**
     * The fields are public, so these setters are one way of filling them, but direct assignment
     * works the same.
     */
    public void setC_circleItem(CommBean c_circleItem) {
        this.c_circleItem = c_circleItem;
    }

    public void setM_circleItem(MtaskBean m_circleItem) {
        this.m_circleItem = m_circleItem;
    }
}
