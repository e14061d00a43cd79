/*
 * Mutable message record holding an int type code, a string id and a read flag. It has two nested
 * parts: a Sponsor with header, nickname and content, and a Quote with news_id, comment_id and
 * content. Both nested classes are inner, not static, so each Sponsor or Quote instance keeps a
 * reference to an enclosing MessageSystemAllEntity. Outside this class, one can only be created
 * through an outer object, as outer.new Sponsor().
 */
package com.jalrabex.domain;

public class MessageSystemAllEntity {
    private int msgType;
    private String msgId;
    private Sponsor sponsor;
    private Quote quote;
    /**
     * False by default until setHasRead changes it.
     */
    private boolean hasRead;

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public Sponsor getSponsor() {
        return sponsor;
    }

    public void setSponsor(Sponsor sponsor) {
        this.sponsor = sponsor;
    }

    public Quote getQuote() {
        return quote;
    }

    public void setQuote(Quote quote) {
        this.quote = quote;
    }

    public boolean isHasRead() {
        return hasRead;
    }

    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
    }

    /**
     * Inner class: its constructor takes the enclosing instance implicitly, so creating one needs
     * an existing MessageSystemAllEntity.
     */
    public class Sponsor {
        private String header;
        private String nickname;
        private String content;

        public String getHeader() {
            return header;
        }

        public void setHeader(String header) {
            this.header = header;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    /**
     * Also an inner class tied to an outer instance; its content field is separate from
     * Sponsor.content, so the two texts are set and read independently.
     */
    public class Quote {
        private String news_id;
        private String comment_id;
        private String content;

        public String getNews_id() {
            return news_id;
        }

        public void setNews_id(String news_id) {
            this.news_id = news_id;
        }

        public String getComment_id() {
            return comment_id;
        }

        public void setComment_id(String comment_id) {
            this.comment_id = comment_id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
