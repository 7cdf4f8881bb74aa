/*
 * Groups unrelated static helpers: array concatenation, cached coroutine dispatchers for a Room
 * database, and an integer hash mixer. Each dispatcher getter stores its wrapper in the database's
 * backingFieldMap under a fixed key, so later calls for the same database reuse one instance.
 */
package app.ui

import androidx.room.RoomDatabase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import java.util.Arrays

object ArrayUtils {
    /**
     * Sums all lengths, copies the first array into a result of that size, then appends each other
     * array at a running offset; sizes 2, 3 and 1 give length 6, with the later arrays starting at
     * 2 and 5.
     */
    @JvmStatic
    fun concat(array: kotlin.Array<out kotlin.Any?>, vararg others: kotlin.Array<out kotlin.Any?>): kotlin.Array<kotlin.Any?> {
        var length = array.size
        for (other in others) {
            length += other.size
        }
        val result = Arrays.copyOf(array, length)
        var offset = array.size
        for (other in others) {
            System.arraycopy(other, 0, result, offset, other.size)
            offset += other.size
        }
        return result
    }

    @JvmStatic
    fun getQueryDispatcher(database: RoomDatabase): CoroutineDispatcher {
        val backingFieldMap = database.backingFieldMap
        var dispatcher: Any? = backingFieldMap["QueryDispatcher"]
        // The executor is wrapped only on the first call for this database.
        if (dispatcher == null) {
            dispatcher = database.queryExecutor.asCoroutineDispatcher()
            backingFieldMap["QueryDispatcher"] = dispatcher
        }
        return dispatcher as CoroutineDispatcher
    }

    @JvmStatic
    fun getTransactionDispatcher(database: RoomDatabase): CoroutineDispatcher {
        val backingFieldMap = database.backingFieldMap
        var dispatcher: Any? = backingFieldMap["TransactionDispatcher"]
        if (dispatcher == null) {
            dispatcher = database.transactionExecutor.asCoroutineDispatcher()
            backingFieldMap["TransactionDispatcher"] = dispatcher
        }
        return dispatcher as CoroutineDispatcher
    }

    /**
     * Multiplies, rotates left by 15 and multiplies again with wrapping Int arithmetic; an input
     * of 0 stays 0, so hashCodeOf(null) returns 0.
     */
    @JvmStatic
    fun scramble(i: Int): Int {
        // MurmurHash 3 constants
        val multiplier1 = 0xcc9e2d51L.toInt()
        val multiplier2 = 0x1b873593L.toInt()
        
        var h = i
        h *= multiplier1
        h = Integer.rotateLeft(h, 15)
        h *= multiplier2
        return h
    }

    @JvmStatic
    fun hashCodeOf(value: Any?): Int {
        return scramble(value?.hashCode() ?: 0)
    }

}
