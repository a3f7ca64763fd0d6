package com.velsavex.util;

import com.welrorex.share.dto.RackProductSummaryDto;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Keeps the product lists a ticket screen shows: the recommended products and, per restaurant,
 * the related products, so they are not fetched again on each visit.
 */
@Singleton
public class ProductManager {

    private List<RackProductSummaryDto> recommendProducts;

    private final Map<String, List<RackProductSummaryDto>> relatedProducts = new HashMap<>();

    @Inject
    public ProductManager() {
    }

    public List<RackProductSummaryDto> getRecommendProducts() {
        return recommendProducts;
    }

    public void setRecommendProducts(List<RackProductSummaryDto> products) {
        recommendProducts = products;
    }

    public List<RackProductSummaryDto> getRelatedProducts(String restUrlId) {
        return relatedProducts.get(restUrlId);
    }

    public void setRelatedProducts(String restUrlId, List<RackProductSummaryDto> products) {
        relatedProducts.put(restUrlId, products);
    }
}
