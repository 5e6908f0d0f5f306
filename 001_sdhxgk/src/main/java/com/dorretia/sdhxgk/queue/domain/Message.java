/*
 * Generic serializable envelope with an id and a payload, whose accessors, builder and
 * constructors Lombok generates.
 */
package com.dorretia.sdhxgk.queue.domain;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class Message<T> implements Serializable {

    private String id;

    private T Content;
}
