package com.talderex.frodo.fangorns.template.model;

import com.talderex.frodo.fangorns.model.SizedImage;

import java.util.List;

/**
 * What CommonArticleView shows: title, text, images and read/private state; count is the width
 * the images are laid out in.
 */
public class CommonArticle {
    public String title;
    public String content;
    public List<SizedImage> images;
    public int count;
    public boolean isRead;
    public boolean isPrivate;
}
