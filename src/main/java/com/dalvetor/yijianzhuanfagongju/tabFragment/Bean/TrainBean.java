/*
 * Keeps the two training replies together; each setter stores its part as it arrives, and callers
 * must check each getter for null before use.
 */
package com.dalvetor.yijianzhuanfagongju.tabFragment.Bean;

import java.util.List;

/** The training page's data: the banners and the video list, each null until it loaded. */
public class TrainBean {
    private List<PicBean.DataBean> dataBeen;
    private VideoBean videoBean;

    public List<PicBean.DataBean> getDataBeen() {
        return dataBeen;
    }

    public void setDataBeen(List<PicBean.DataBean> dataBeen) {
        this.dataBeen = dataBeen;
    }

    public VideoBean getVideoBean() {
        return videoBean;
    }

    public void setVideoBean(VideoBean videoBean) {
        this.videoBean = videoBean;
    }
}
