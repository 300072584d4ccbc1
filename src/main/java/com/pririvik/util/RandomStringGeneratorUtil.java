/*
 * Builds random strings from the 62 digits and letters in CHARACTERS, drawing each character
 * independently and uniformly with a new Random.
 */
package com.pririvik.util;

import java.util.Random;

public class RandomStringGeneratorUtil {

    //候选字符
    private static final String CHARACTERS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /**
     * 生成指定长度的随机字符串
     *
     * @param length 要生成的随机字符串长度
     * @return 生成的随机字符串
     */
    public static String generateRandomString(int length) {
        //设置字符串大小
        StringBuilder stringBuilder = new StringBuilder(length);
        //创建随机数对象
        Random random = new Random();

        // A length of 0 returns an empty string. A negative length throws from the StringBuilder
        // constructor before the loop is reached.
        for (int i = 0; i < length; i++) {
            //循环依次拼接字符
            stringBuilder.append(CHARACTERS.charAt(random.nextInt(CHARACTERS.length())));
        }
        return stringBuilder.toString();
    }
}
