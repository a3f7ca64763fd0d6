package com.velsavex.util;

import com.welrorex.share.dto.RackProductAttributeDto;
import com.welrorex.share.dto.RackProductDetailDto;
import com.welrorex.share.dto.RackProductPreviewAttributeDto;
import com.welrorex.share.dto.RackProductPreviewProductDto;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Builds the preview objects that the product order preview request carries.
 */
public class PreviewAttributeFactory {

    /** An empty answer to the attribute, to be filled with the user's input or choice. */
    public static RackProductPreviewAttributeDto create(RackProductAttributeDto attribute) {
        RackProductPreviewAttributeDto preview = new RackProductPreviewAttributeDto();
        preview.setAttributeKey(attribute.getId());
        preview.setAttributeName(attribute.getAttributeName());
        preview.setAttributeValue(new ArrayList<>());
        preview.setSelectedOptionKeyList(new ArrayList<>());
        return preview;
    }

    /** One order line: the product at its selling price, the quantity and the attribute answers. */
    public static RackProductPreviewProductDto create(RackProductDetailDto product, Integer quantity,
                                                      ArrayList<RackProductPreviewAttributeDto> attributes) {
        int count = quantity == null ? 1 : quantity;
        RackProductPreviewProductDto preview = new RackProductPreviewProductDto();
        preview.setUniqueKey(UUID.randomUUID().toString());
        preview.setProductCode(product.getProductCode());
        preview.setProductName(product.getProductName());
        preview.setQuantity(count);
        preview.setUnitPrice(product.getSellingPrice());
        if (product.getSellingPrice() != null) {
            preview.setSubtotal(product.getSellingPrice().multiply(BigDecimal.valueOf(count)));
        }
        preview.setAttributeList(attributes);
        return preview;
    }
}
