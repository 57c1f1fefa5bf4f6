package com.sysalio.connected.social.provider.baidu;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A movie a cinema shows, with its time table, as the Baidu movie service gives it (fields named
 * like the JSON keys).
 */
public class BaiduMovie implements Serializable {

    private static final long serialVersionUID = 1L;

    private String movie_name;
    private String movie_picture;
    private String movie_type;
    private String movie_nation;
    private String movie_director;
    private String movie_starring;
    private String movie_release_date;
    private String movie_length;
    private String movie_description;
    private String movie_score;
    private ArrayList<BTimeInfo> time_table;

    public String getMovie_name() {
        return movie_name;
    }

    public String getMovie_picture() {
        return movie_picture;
    }

    public String getMovie_type() {
        return movie_type;
    }

    public String getMovie_nation() {
        return movie_nation;
    }

    public String getMove_director() {
        return movie_director;
    }

    public String getMovie_starring() {
        return movie_starring;
    }

    public String getMovie_release_date() {
        return movie_release_date;
    }

    public String getMovie_length() {
        return movie_length;
    }

    public String getMovie_description() {
        return movie_description;
    }

    /**
     * @return the score as text, e.g. "8.5"; may be empty
     */
    public String getMovie_score() {
        return movie_score;
    }

    /**
     * @return the showings, an empty list when the service gives none
     */
    public ArrayList<BTimeInfo> getTime_table() {
        return time_table != null ? time_table : new ArrayList<BTimeInfo>();
    }

    /**
     * One showing: day, time, language, kind (e.g. 3D) and price.
     */
    public static class BTimeInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        private String date;
        private String time;
        private String lan;
        private String type;
        private float price;

        public String getDate() {
            return date;
        }

        public String getTime() {
            return time;
        }

        public String getLan() {
            return lan;
        }

        public String getType() {
            return type;
        }

        public float getPrice() {
            return price;
        }
    }
}
