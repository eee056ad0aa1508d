/*
 * Static tables built once when the class loads. Each add call creates a Language, sets its speech
 * code and benefits flag, and stores it in languages under its path part. LanguageModuleNames maps
 * each path part to itself. localeCodes is a separate array listed in the same order as the add
 * calls.
 */
package config;

import java.util.HashMap;

import model.Language;

/**
 * The app languages, keyed by the path part that names each one in prefs, R.array.language_list
 * and the download paths.
 */
public class LanguageRegistry {
    public static final HashMap<String, Language> languages = new HashMap<>();
    public static final HashMap<String, String> LanguageModuleNames = new HashMap<>();
    public static final String[] localeCodes = {"en", "es", "fr", "de", "it", "pt"};

    static {
        // English is the only entry with benefits enabled; the sort keys 1 to 6 follow the order
        // of these calls.
        add("English", "en", "english", "English", "en-US", 1, true);
        add("Spanish", "es", "spanish", "Español", "es-ES", 2, false);
        add("French", "fr", "french", "Français", "fr-FR", 3, false);
        add("German", "de", "german", "Deutsch", "de-DE", 4, false);
        add("Italian", "it", "italian", "Italiano", "it-IT", 5, false);
        add("Portuguese", "pt", "portuguese", "Português", "pt-PT", 6, false);
    }

    private static void add(String name, String locale, String pathPart, String nativeName, String speechCode,
                            int sortKey, boolean benefitsEnabled) {
        Language language = new Language(name, locale, pathPart, nativeName, sortKey);
        language.setSpeechCode(speechCode);
        language.setBenefitsEnabled(benefitsEnabled);
        languages.put(pathPart, language);
        // Each non-English language ships as an on-demand module named after its path part.
        LanguageModuleNames.put(pathPart, pathPart);
    }
}
