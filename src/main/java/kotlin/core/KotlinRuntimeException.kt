/*
 * RuntimeException subclass offering only a no-argument constructor and a message constructor.
 */
package kotlin.core

class KotlinRuntimeException : RuntimeException {
    constructor() : super()

    constructor(message: String?) : super(message)
}
