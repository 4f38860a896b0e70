/*
 * Holds one account entry as seven public string fields, with no constructor logic.
 */
package com.talsalia.guangdwk.bean;

public class Lowerbean {

    public String nickname;
    public String icon;
    public String level_id;
    public String level_name;
    public String phone;
    public String uid;
    public String addtime;

    @Override
    public String toString() {
        // Lists every field with its value in single quotes, so a null field prints as 'null'.
        return "Lowerbean{" +
                "nickname='" + nickname + '\'' +
                ", icon='" + icon + '\'' +
                ", level_id='" + level_id + '\'' +
                ", level_name='" + level_name + '\'' +
                ", phone='" + phone + '\'' +
                ", uid='" + uid + '\'' +
                ", addtime='" + addtime + '\'' +
                '}';
    }
}
