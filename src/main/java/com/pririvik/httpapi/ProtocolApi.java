/*
 * Asks the server for the protocol texts tied to a page position and a uid, both set through
 * chained setters. Position groups the known position strings as constants; with SOURCE retention
 * and no StringDef it only collects names, so the setter accepts any string. Bean unwraps the
 * reply into ProtocolBean entries, each with an id, name, content, pop-up flag and pop-up text.
 */
package com.pririvik.httpapi;

import com.hjq.http.config.IRequestApi;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：获取对应协议内容
 */
public class ProtocolApi implements IRequestApi {

    private String position;
    private String uid;

    /**
     * The parameter is called type but fills position; pass one of the Position constants.
     */
    public ProtocolApi setPosition(String type) {
        this.position = type;
        return this;
    }

    public ProtocolApi setUid(String uid) {
        this.uid = uid;
        return this;
    }

    @Override
    public String getApi() {
        return "/v1/protocol/get-protocol";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Position {
        String PROTOCOL_LOGIN_PAGE = "login_page";
        String RECHARGE_PAGE = "recharge_page";
        String BACK_CARE = "back_care";
        String WITHDRAW_TO_ACOUNT = "withdraw_page";
        String LOGOUT_PAGE = "logout_page";
    }

    public final static class Bean {
        private List<ProtocolBean> items;

        public List<ProtocolBean> getItems() {
            // Never returns null. A missing list yields a fresh empty list that is not stored, so
            // adding to it leaves the Bean unchanged.
            return items == null ? new ArrayList<>() : items;
        }

        public void setItems(List<ProtocolBean> items) {
            this.items = items;
        }

        public static final class ProtocolBean {
            private int id;
            private String protocol_name;
            private String protocol_content;
            private int is_pop_up;
            private String pop_up_content;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getProtocol_name() {
                return protocol_name;
            }

            public void setProtocol_name(String protocol_name) {
                this.protocol_name = protocol_name;
            }

            public String getProtocol_content() {
                return protocol_content;
            }

            public void setProtocol_content(String protocol_content) {
                this.protocol_content = protocol_content;
            }

            public int getIs_pop_up() {
                return is_pop_up;
            }

            public void setIs_pop_up(int is_pop_up) {
                this.is_pop_up = is_pop_up;
            }

            public String getPop_up_content() {
                return pop_up_content;
            }

            public void setPop_up_content(String pop_up_content) {
                this.pop_up_content = pop_up_content;
            }
        }
    }
}
