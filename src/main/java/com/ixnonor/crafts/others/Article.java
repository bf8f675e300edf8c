/*
 * A plain holder for one article's fields, each with a getter and a setter; setters store what
 * they are given, lists included, with no checks or copies.
 */
package com.ixnonor.crafts.others;

import java.util.ArrayList;

/**
 * One article of the feed: its paragraphs are the description, and images.get(i) stands under
 * paragraph i. shareLink is the short link, once it has been made.
 */
public class Article {

    private String id;
    private String title;
    private String author;
    private String image;
    private String hashtags;
    /**
     * Paragraph texts in reading order; index i here lines up with index i of images.
     */
    private ArrayList<String> description;
    private ArrayList<String> images;
    /**
     * Null until setShareLink is called, as no constructor or initializer sets it.
     */
    private String shareLink;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getHashtags() {
        return hashtags;
    }

    public void setHashtags(String hashtags) {
        this.hashtags = hashtags;
    }

    public ArrayList<String> getDescription() {
        return description;
    }

    /**
     * Keeps the caller's list itself, so later edits to that list change this article.
     */
    public void setDescription(ArrayList<String> description) {
        this.description = description;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }

    public String getShareLink() {
        return shareLink;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }
}
