/*
 * Holds the descriptive fields of one film, such as names, images, area, running time, type, cast
 * and story, together with a list of play URLs. All fields are public, so callers can use them
 * directly or through the getter and setter pairs. The id and imdb fields have no accessors and
 * can only be read or written as fields.
 */
package com.movie.retroflix.bean;

import java.util.ArrayList;

/**
 * 类描述：影片信息
 */
public class VideoInfo {
    public String videoName;//影片名称
    public String videoNameEn;//影片英文名称
    public String videoLanguage;//语言
    public String videoSmallImage;//影片小图
    public String videoImage;//影片大图
    public String videoArea;//地区
    public String videoTime;//时长
    public String videoType;//视频类型
    public String videoHot;
    public ArrayList<String> playUrl;
    public String story;
    public String protagonist;//主角
    public String director;//导演
    public String id;
    public String imdb;


    /**
     * Starts playUrl as an empty list so that callers can add URLs or iterate without a null
     * check. A later setPlayUrl call replaces the list with whatever it is given, including null.
     */
    public VideoInfo() {
        playUrl = new ArrayList<>();
    }

    public String getDirector() {
        return director;
    }

    /**
     * Returns the stored list itself rather than a copy, so anything a caller adds or removes
     * changes this object.
     */
    public ArrayList<String> getPlayUrl() {
        return playUrl;
    }

    public String getProtagonist() {
        return protagonist;
    }


    public String getStory() {
        return story;
    }

    public String getVideoArea() {
        return videoArea;
    }

    public String getVideoHot() {
        return videoHot;
    }

    public String getVideoImage() {
        return videoImage;
    }

    public String getVideoName() {
        return videoName;
    }

    public String getVideoNameEn() {
        return videoNameEn;
    }

    public String getVideoSmallImage() {
        return videoSmallImage;
    }

    public String getVideoTime() {
        return videoTime;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    /**
     * Keeps a reference to the caller's list, so later changes the caller makes to that list show
     * up here.
     */
    public void setPlayUrl(ArrayList<String> playUrl) {
        this.playUrl = playUrl;
    }

    public void setProtagonist(String protagonist) {
        this.protagonist = protagonist;
    }

    public void setStory(String story) {
        this.story = story;
    }


    public void setVideoArea(String videoArea) {
        this.videoArea = videoArea;
    }

    public void setVideoHot(String videoHot) {
        this.videoHot = videoHot;
    }

    public void setVideoImage(String videoImage) {
        this.videoImage = videoImage;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public void setVideoNameEn(String videoNameEn) {
        this.videoNameEn = videoNameEn;
    }

    public void setVideoSmallImage(String videoSmallImage) {
        this.videoSmallImage = videoSmallImage;
    }

    public void setVideoTime(String videoTime) {
        this.videoTime = videoTime;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }


}
