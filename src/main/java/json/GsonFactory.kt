package json

import com.google.gson.GsonBuilder

class GsonFactory {

    /**
     * The builder the JSON views create their Gson from: indented, for reading on screen.
     */
    fun configure(): GsonBuilder {
        // Each call returns a new builder, so a caller's extra settings never reach other callers.
        return GsonBuilder().setPrettyPrinting()
    }
}
