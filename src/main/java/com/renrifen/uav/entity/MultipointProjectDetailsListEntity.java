/*
 * Holds one row built from project details: an int view type fixed at construction plus whichever
 * pieces of the details it is given, namely the scenic spot bean, a single guide image string or
 * the video content list. The bean types come from MultipointProjectDetailsEntity, so this class
 * follows their shape.
 */
package com.renrifen.uav.entity;

import java.util.ArrayList;

public class MultipointProjectDetailsListEntity {

    private MultipointProjectDetailsEntity.AdoptScenicSpotBean adoptScenicSpot;
    private String guideImg;
    private ArrayList<MultipointProjectDetailsEntity.VideoContentBean> videoContentList;
    /**
     * The only constructor always overwrites this 0, so a new instance carries the view type
     * passed in until setViewType changes it.
     */
    private int ViewType = 0;

    /**
     * Defines no no-argument constructor, so every instance starts from an explicit view type.
     */
    public MultipointProjectDetailsListEntity(int viewType) {
        this.ViewType = viewType;
    }

    public MultipointProjectDetailsEntity.AdoptScenicSpotBean getAdoptScenicSpot() {
        return adoptScenicSpot;
    }

    public String getGuideImg() {
        return guideImg;
    }

    public ArrayList<MultipointProjectDetailsEntity.VideoContentBean> getVideoContentList() {
        return videoContentList;
    }

    public int getViewType() {
        return ViewType;
    }

    public void setAdoptScenicSpot(MultipointProjectDetailsEntity.AdoptScenicSpotBean adoptScenicSpot) {
        this.adoptScenicSpot = adoptScenicSpot;
    }

    public void setGuideImg(String guideImg) {
        this.guideImg = guideImg;
    }

    public void setVideoContentList(ArrayList<MultipointProjectDetailsEntity.VideoContentBean> videoContentList) {
        this.videoContentList = videoContentList;
    }

    public void setViewType(int viewType) {
        ViewType = viewType;
    }
}
