/*
 * Copies resource ids from the app's generated R class into two nested holders, one for strings
 * and one for drawables, so callers can refer to them by a short path. Each nested class is a
 * separate Java class, so its fields are read from R when that class is first used, not when Res
 * is. Res itself holds no state and serves only as the enclosing namespace.
 */
package app.ui;

/**
 * Resource ids of the app grouped by type, read as Res.string.x and Res.drawable.x. Like AppStrings, the fields are static but
 * not final, so reads are not inlined as compile-time constants.
 */
public final class Res {
    /**
     * The nested class names are lowercase to mirror R's own nested classes, so a call site reads
     * the same as one using R. Entries are in alphabetical order, and the survey ids group
     * together by their shared prefix.
     */
    public static final class string {
        public static int continue_where_I_left_off = com.vt.hibrowser.R.string.continue_where_I_left_off;
        public static int custom = com.vt.hibrowser.R.string.custom;
        public static int home_page = com.vt.hibrowser.R.string.home_page;
        public static int join_telegram_to_communicate = com.vt.hibrowser.R.string.join_telegram_to_communicate;
        public static int on_Startup = com.vt.hibrowser.R.string.on_Startup;
        /**
         * The survey ids are assigned once, at class initialization. Because they are not final,
         * assigning one at runtime changes what every later reader of that field gets, without
         * touching R.
         */
        public static int survey_all_questions_required = com.vt.hibrowser.R.string.survey_all_questions_required;
        public static int survey_answer_ads = com.vt.hibrowser.R.string.survey_answer_ads;
        public static int survey_answer_controls = com.vt.hibrowser.R.string.survey_answer_controls;
        public static int survey_answer_easy = com.vt.hibrowser.R.string.survey_answer_easy;
        public static int survey_answer_hard = com.vt.hibrowser.R.string.survey_answer_hard;
        public static int survey_answer_laggy = com.vt.hibrowser.R.string.survey_answer_laggy;
        public static int survey_answer_loading = com.vt.hibrowser.R.string.survey_answer_loading;
        public static int survey_answer_okay = com.vt.hibrowser.R.string.survey_answer_okay;
        public static int survey_answer_other = com.vt.hibrowser.R.string.survey_answer_other;
        public static int survey_answer_smooth = com.vt.hibrowser.R.string.survey_answer_smooth;
        public static int survey_answer_tricky = com.vt.hibrowser.R.string.survey_answer_tricky;
        public static int survey_contact_title = com.vt.hibrowser.R.string.survey_contact_title;
        public static int survey_feedback_placeholder = com.vt.hibrowser.R.string.survey_feedback_placeholder;
        public static int survey_feedback_prompt = com.vt.hibrowser.R.string.survey_feedback_prompt;
        public static int survey_help_text = com.vt.hibrowser.R.string.survey_help_text;
        public static int survey_question_features = com.vt.hibrowser.R.string.survey_question_features;
        public static int survey_question_improvement = com.vt.hibrowser.R.string.survey_question_improvement;
        public static int survey_question_smoothness = com.vt.hibrowser.R.string.survey_question_smoothness;
        public static int survey_submit = com.vt.hibrowser.R.string.survey_submit;
        public static int survey_validation_error = com.vt.hibrowser.R.string.survey_validation_error;
    }

    /**
     * Holds a single id, for the QR code image, and is initialized independently of the string
     * group.
     */
    public static final class drawable {
        public static int telegram_qr_code = com.vt.hibrowser.R.drawable.telegram_qr_code;
    }
}
