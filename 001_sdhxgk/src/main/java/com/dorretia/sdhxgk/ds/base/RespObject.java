/*
 * Wraps any value as the single data field of an API response.
 */
package com.dorretia.sdhxgk.ds.base;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 接口返回对象
 */
@Data
@AllArgsConstructor
public class RespObject {

    private Object data;

    /**
     * Shorthand for the all-args constructor.
     */
    public static RespObject of(Object data) {
        return new RespObject(data);
    }
}
