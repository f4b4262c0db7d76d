/*
 * Computes SHA-256 digests as lowercase hex strings for a file, a UTF-8 string or a byte array.
 * Each overload writes into a hashing sink over a black hole, so the bytes are discarded and only
 * the digest is kept.
 */
package net.syravan.soundboard.domain.usecases.tools

import net.syravan.soundboard.domain.modules.ILocalStorageManager

import okio.HashingSink
import okio.Path
import okio.blackholeSink
import okio.buffer

import org.koin.core.annotation.Factory

@Factory
class GetSHA256HashUseCase(private val localStorageManager: ILocalStorageManager) {
    /**
     * The file is streamed through the injected storage manager's file system, not loaded whole; a
     * missing path makes source() throw.
     */
    operator fun invoke(path: Path): String = HashingSink.sha256(blackholeSink()).use { hashingSink ->
        hashingSink.buffer().use { sink ->
            localStorageManager.fileSystem.source(path).use { source ->
                sink.writeAll(source)
                // Closing the buffer flushes its pending bytes into the hashing sink; reading hash
                // before that would miss data still buffered.
                sink.close()
                hashingSink.hash.hex()
            }
        }
    }

    operator fun invoke(input: String): String = HashingSink.sha256(blackholeSink()).use { hashingSink ->
        hashingSink.buffer().use { sink ->
            sink.writeUtf8(input)
            sink.close()
            hashingSink.hash.hex()
        }
    }

    operator fun invoke(input: ByteArray): String = HashingSink.sha256(blackholeSink()).use { hashingSink ->
        hashingSink.buffer().use { sink ->
            sink.write(input)
            sink.close()
            hashingSink.hash.hex()
        }
    }
}
