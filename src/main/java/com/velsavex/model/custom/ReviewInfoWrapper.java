/*
 * Serializable holder for a review being written: the restaurant, chosen sentiment, text, photo
 * paths and an optional audio file path.
 */
package com.velsavex.model.custom;

import com.welrorex.share.constants.ShopReviewSentiment;
import com.welrorex.share.dto.mobile.MobileRestaurantDto;

import java.io.Serializable;
import java.util.ArrayList;

public class ReviewInfoWrapper implements Serializable {
    public MobileRestaurantDto restaurant;
    public ShopReviewSentiment sentiment;
    public String content;
    public ArrayList<String> photoList;
    public String audioPath;
}
