package com.youdao.domain;

import java.util.List;

/**
 * A shoe's picture album: its name and the addresses of its pictures.
 */
public class AlbumDetatails {

    public String name;
    public List<String> images;
}
