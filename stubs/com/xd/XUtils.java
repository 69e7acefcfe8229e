package com.xd;

import com.xdgame.module.login.dto.LoginDTO;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLEncoder;

/**
 * Stand-in for the game SDK's string and URL helpers.
 */
public class XUtils {
    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean isNotEmpty(String value) {
        return !isEmpty(value);
    }

    /** Appends each non-null field of the DTO to the URL as an encoded query parameter. */
    public static String getUrlWithParams(String url, LoginDTO dto) {
        StringBuilder builder = new StringBuilder(url);
        char separator = url.contains("?") ? '&' : '?';
        try {
            for (Field field : dto.getClass().getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(dto);
                if (value != null) {
                    builder.append(separator).append(field.getName()).append('=')
                            .append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
                    separator = '&';
                }
            }
        } catch (IllegalAccessException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return builder.toString();
    }
}
