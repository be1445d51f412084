package it.quanolio.androidsdk;

public final class R
{
    private R()
    {
    }
    
    public static final class color
    {
        public static final int colorAccent = 0x7f06003c;
        public static final int colorPrimary = 0x7f06003d;
        public static final int colorPrimaryDark = 0x7f06003e;
    
        private color()
        {
        }
    }
    
    public static final class dimen
    {
        public static final int activity_horizontal_margin = 0x7f070052;
        public static final int activity_vertical_margin = 0x7f070053;
    
        private dimen()
        {
        }
    }
    
    public static final class layout
    {
        public static final int activity_main = 0x7f0d0026;
    
        private layout()
        {
        }
    }
    
    public static final class string
    {
        public static final int QUANOLIO_BASE_URL = 0x7f120000;
        public static final int QUANOLIO_BASE_URL_VERSION = 0x7f120001;
        public static final int QUANOLIO_EVENT_URL = 0x7f120002;
        public static final int QUANOLIO_PUBLIC_KEY = 0x7f120003;
        public static final int QUANOLIO_USER_AGENT = 0x7f120004;
        public static final int KONTAKT_API_KEY = 0x7f120005;
        public static final int app_name = 0x7f120038;
    
        private string()
        {
        }
    }
}
