/*
 * Names the tables and columns of the bundled question database as string constants, so queries
 * elsewhere spell them one way. Each nested class stands for one table. A question row carries a
 * type, a resource and an image. Text, URL, option and text-solution rows link back to a question
 * and carry a language. Solution rows pair a question with an option id. Nothing here creates the
 * schema, so these names must match the columns in the database file that QuestionDbHelper copies
 * from assets.
 */
package com.prineza.geograpp.data;

import android.provider.BaseColumns;

public final class QuestionContract {

    /**
     * The class only groups table and column names, so its private constructor keeps it from being
     * instantiated.
     */
    private QuestionContract() {}

    /**
     * Each nested class is abstract, holds only constants and stands for one table; implementing
     * BaseColumns also brings in its _COUNT name.
     */
    public static abstract class QuestionEntry implements BaseColumns {
        public static final String TABLE_NAME = "question";
        /**
         * Hides BaseColumns._ID with the same "_id" value, so QuestionEntry._ID and
         * BaseColumns._ID name one column.
         */
        public static final String _ID = "_id";
        public static final String COLUMN_QUESTION_TYPE = "type";
        public static final String COLUMN_QUESTION_RESOURCE = "resource";
        public static final String COLUMN_QUESTION_IMAGE = "image";
    }

    public static abstract class QuestionTextEntry implements BaseColumns {
        public static final String TABLE_NAME = "question_text";
        /**
         * Text, URL, option and text-solution rows each point back to a question row through
         * question_id and pick a translation through their language column.
         */
        public static final String COLUMN_QUESTION_ID = "question_id";
        public static final String COLUMN_QUESTION_TEXT_LANGUAGE = "language";
        public static final String COLUMN_QUESTION_TEXT_TEXT = "text";
    }

    public static abstract class QuestionUrlEntry implements BaseColumns {
        public static final String TABLE_NAME = "question_url";
        public static final String COLUMN_QUESTION_ID = "question_id";
        public static final String COLUMN_QUESTION_URL_TITLE = "url_title";
        public static final String COLUMN_QUESTION_URL = "url";
        public static final String COLUMN_QUESTION_URL_LANGUAGE = "language";
    }

    public static abstract class QuestionOptionEntry implements BaseColumns {
        public static final String TABLE_NAME = "question_option";
        public static final String COLUMN_QUESTION_ID = "question_id";
        public static final String COLUMN_QUESTION_OPTION_TEXT = "text";
        public static final String COLUMN_QUESTION_OPTION_LANGUAGE = "language";
    }

    public static abstract class QuestionSolutionEntry implements BaseColumns {
        public static final String TABLE_NAME = "question_solution";
        public static final String COLUMN_QUESTION_ID = "question_id";
        public static final String COLUMN_QUESTION_OPTION_ID = "option_id";
    }

    public static abstract class QuestionTextSolutionEntry implements BaseColumns {
        public static final String TABLE_NAME = "question_text_solution";
        public static final String COLUMN_QUESTION_ID = "question_id";
        public static final String COLUMN_QUESTION_TEXT_SOLUTION = "text_solution";
        public static final String COLUMN_QUESTION_TEXT_SOLUTION_LANGUAGE = "language";
    }
}
