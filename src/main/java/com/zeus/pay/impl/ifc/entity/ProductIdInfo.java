package com.zeus.pay.impl.ifc.entity;

import com.zeus.core.impl.internal.config.ConfigHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品表中的一项：游戏的 sku 对应的计费点（settings "products"）
 */
public class ProductIdInfo {

    private final String sku;
    private final String productId;
    private final String productName;
    private final String productDesc;
    private final int price;

    public ProductIdInfo(String sku, String productId, String productName, String productDesc, int price) {
        this.sku = sku;
        this.productId = productId;
        this.productName = productName;
        this.productDesc = productDesc;
        this.price = price;
    }

    /**
     * 读取 settings 中的商品表，每项 {"sku","productId","productName","productDesc","price"(分)}
     */
    public static List<ProductIdInfo> loadFromSettings() {
        List<ProductIdInfo> list = new ArrayList<>();
        JSONArray products = ConfigHelper.getConfig().optJSONArray("products");
        if (products == null) {
            return list;
        }
        for (int i = 0; i < products.length(); i++) {
            JSONObject item = products.optJSONObject(i);
            if (item != null) {
                list.add(new ProductIdInfo(item.optString("sku"), item.optString("productId"),
                        item.optString("productName"), item.optString("productDesc"),
                        item.optInt("price")));
            }
        }
        return list;
    }

    public String getSku() {
        return sku;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    /**
     * 单位：分
     */
    public int getPrice() {
        return price;
    }

    @Override
    public String toString() {
        return "ProductIdInfo{sku='" + sku + "', productId='" + productId + "', price=" + price + "}";
    }
}
