package com.dorretia.sdhxgk.websocket;

import java.util.Date;

import lombok.Data;

/**
 * WebSocket消息：to 为接收用户（"0" 加入，"-1" 群发，"-2" 离开）
 */
@Data
public class Message {

    private Date date;

    private String to;

    private String text;
}
