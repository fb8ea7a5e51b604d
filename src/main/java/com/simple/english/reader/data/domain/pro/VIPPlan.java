/*
 * One purchasable plan with a keyword, title and price; the no-arg constructor keeps empty strings
 * and a zero price.
 */
package com.simple.english.reader.data.domain.pro;

public class VIPPlan {
    public String keyword = "";
    public String title = "";
    public float price;

    public VIPPlan(){}

    public VIPPlan(String keyword, String title, float price) {
        this.keyword = keyword;
        this.title = title;
        this.price = price;
    }
}
