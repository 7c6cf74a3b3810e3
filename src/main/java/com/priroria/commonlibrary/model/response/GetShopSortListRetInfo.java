/*
 * Holds a category as a tree: children is a list of the same type, so subcategories nest to any
 * depth. children stays null when it is not filled.
 */
package com.priroria.commonlibrary.model.response;

import java.io.Serializable;
import java.util.List;

/**
 * 商品分类及其子分类
 */
public class GetShopSortListRetInfo implements Serializable {
    private int classId;
    private String name;
    private String img;
    private List<GetShopSortListRetInfo> children;

    public int getClassId() {
        return classId;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public List<GetShopSortListRetInfo> getChildren() {
        return children;
    }
}
