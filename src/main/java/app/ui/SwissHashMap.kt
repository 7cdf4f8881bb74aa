/*
 * Keeps keys and values in parallel arrays indexed by slot, beside a LongArray of control bytes
 * packed eight per long, which probing reads a group of eight at a time. findOrInsertSlot and
 * remove both split a key's hash into a probe start (h1) and a 7-bit tag (h2), scan groups for tag
 * matches, and confirm each match by comparing keys; an empty control in the group ends the
 * search. Each insert into an empty slot uses up growthLeft, and at zero the table is rehashed in
 * place or reallocated larger. Removal leaves a deleted marker, so probe chains that pass through
 * the slot stay intact.
 */
package app.ui

/**
 * Open-addressing hash map with one control byte per slot:
 * 128 empty, 254 deleted, 255 sentinel, otherwise the low 7 bits of the key's hash.
 */
class SwissHashMap<K, V>(initialCapacity: Int = 6) : AbstractHashMap<K, V>() {
    /**
     * Inserts into empty slots still allowed before findOrInsertSlot must rehash or grow.
     */
    var growthLeft: Int = 0

    init {
        // Only negative capacities are rejected; zero passes this check.
        if (initialCapacity < 0) {
            RuntimeChecks.throwIllegalArgument("Capacity must be a positive value.")
        }
        allocate(HashTableUtils.bucketsForCapacity(initialCapacity))
    }

    fun clear() {
        size = 0
        val ctrl = control
        if (ctrl !== HashTableUtils.emptyGroup) {
            // every slot becomes empty again
            ctrl.fill(-0x7f7f7f7f7f7f7f80L)
            // The fill erased the sentinel, so the control byte at index mask is marked 255 again.
            val ctrl2 = control
            val index = mask
            val groupIndex = index shr 3
            val sentinelBits = 255L shl ((index and 7) shl 3)
            ctrl2[groupIndex] = (ctrl2[groupIndex] and sentinelBits.inv()) or sentinelBits
        }
        // Slots 0 until mask are the only ones holding entries, so this range clears every key and
        // value while capacity stays the same.
        values.fill(null, 0, mask)
        keys.fill(null, 0, mask)
        growthLeft = HashTableUtils.capacityToGrowth(mask) - size
    }

    /**
     * Returns the first slot along the probe sequence from hash whose control is empty or deleted;
     * the loop has no exit other than finding one.
     */
    fun findFreeSlot(hash: Int): Int {
        val m = mask
        var index = hash and m
        var probeOffset = 0
        while (true) {
            val ctrl = control
            val groupIndex = index shr 3
            val shift = (index and 7) shl 3
            val controlShifted = ctrl[groupIndex] ushr shift
            // Loads the eight controls starting at index even when they straddle two longs; the
            // sign-derived mask is zero when shift is 0, because a JVM shift by 64 acts as a shift
            // by 0 and would wrongly merge in the next long.
            val group = ((ctrl[groupIndex + 1] shl (64 - shift)) and (-shift.toLong() shr 63)) or controlShifted
            // Keeps lanes whose high bit is set and lowest bit is clear: 128 and 254 pass, while
            // full tags (below 128) and the 255 sentinel do not.
            val emptyControls = group and (group.inv() shl 7) and -0x7f7f7f7f7f7f7f80L
            if (emptyControls != 0L) {
                // Lanes are 8 bits wide, so trailing zeros divided by 8 give the offset of the
                // first qualifying slot in the group.
                return (index + (emptyControls.countTrailingZeroBits() shr 3)) and m
            }
            // The step grows by 8 each round (8, 16, 24, ...), so successive groups are probed at
            // triangular offsets.
            probeOffset += 8
            index = (index + probeOffset) and m
        }
    }

    /**
     * Returns the slot holding key, or the inverted index of the slot reserved for it.
     */
    @PublishedApi
    internal fun findOrInsertSlot(key: K): Int {
        // A null key hashes as 0.
        val hash = (key?.hashCode() ?: 0) * -862048943
        val mixed = hash xor (hash shl 16)
        // h1, the upper 25 bits of the mixed hash, picks the probe start; h2, the low 7 bits, is
        // the tag stored in a full slot's control byte, which keeps full controls below 128.
        val h1 = mixed ushr 7
        val h2 = mixed and 0x7f
        val m = mask
        var index = h1 and m
        var probeOffset = 0
        while (true) {
            val ctrl = control
            val groupIndex = index shr 3
            val shift = (index and 7) shl 3
            val controlShifted = ctrl[groupIndex] ushr shift
            val group = ((ctrl[groupIndex + 1] shl (64 - shift)) and (-shift.toLong() shr 63)) or controlShifted
            val tag = h2.toLong()
            // XOR with the tag copied into all eight lanes turns each matching control into a zero
            // byte, which the next line flags by its high bit; flagged lanes are only candidates
            // until the key comparison confirms them.
            val matching = group xor (tag * 72340172838076673L)
            var matches = matching.inv() and (matching - 72340172838076673L) and -0x7f7f7f7f7f7f7f80L
            while (matches != 0L) {
                val slot = (index + (matches.countTrailingZeroBits() shr 3)) and m
                if (keys[slot] == key) {
                    return slot
                }
                // Clears the lowest flagged lane to move on to the next candidate.
                matches = matches and (matches - 1L)
            }
            // Flags lanes with the high bit set and bit 1 clear, a test that only the empty value
            // 128 passes; an empty slot proves the key absent, while deleted 254 slots keep the
            // probe going.
            if (((group.inv() shl 6) and group and -0x7f7f7f7f7f7f7f80L) != 0L) {
                // The search for a free slot restarts from h1, so a deleted slot earlier on the
                // same probe sequence is reused ahead of the empty one just seen.
                var slot = findFreeSlot(h1)
                // Space is needed only when no growth is left and the chosen slot is not deleted,
                // since refilling a deleted slot uses no growth.
                if (growthLeft == 0 && ((control[slot shr 3] shr ((slot and 7) shl 3)) and 0xffL) != 254L) {
                    // XOR with Long.MIN_VALUE makes the signed compare act unsigned, so the
                    // in-place path runs while size*32 <= mask*25; with mask 127 that allows size
                    // up to 99 (3168 <= 3175).
                    if (mask > 8 && java.lang.Long.compare(
                            UnsignedMath.multiply(size.toLong(), 32L) xor Long.MIN_VALUE,
                            UnsignedMath.multiply(mask.toLong(), 25L) xor Long.MIN_VALUE
                        ) <= 0
                    ) {
                        // Enough deleted slots: rehash in place
                        val ctrl1 = control
                        val cap = mask
                        val keyArray = keys
                        val valueArray = values
                        HashTableUtils.prepareRehash(ctrl1, cap)
                        var i = 0
                        var swapSlot = -1
                        while (i != cap) {
                            val groupIdx = i shr 3
                            val groupBits = ctrl1[groupIdx]
                            val bitShift = (i and 7) shl 3
                            val state = (groupBits shr bitShift) and 0xffL
                            // After prepareRehash, the loop treats 128 as a free slot, remembered
                            // in swapSlot as scratch space, and 254 as an entry still to be
                            // placed; any other control is skipped.
                            if (state == 128L) {
                                swapSlot = i
                                i++
                                continue
                            }
                            if (state != 254L) {
                                i++
                                continue
                            }
                            val movedKey = keyArray[i]
                            val movedHash = (movedKey?.hashCode() ?: 0) * -862048943
                            val movedMixed = movedHash xor (movedHash shl 16)
                            val movedH1 = movedMixed ushr 7
                            val target = findFreeSlot(movedH1)
                            val probeStart = movedH1 and cap
                            // If the best slot falls in the same 8-slot group as the entry's
                            // current slot, counting from its probe start, only the tag is
                            // rewritten and the entry stays put.
                            if (((target - probeStart) and cap) / 8 == ((i - probeStart) and cap) / 8) {
                                ctrl1[groupIdx] = ((movedMixed and 0x7f).toLong() shl bitShift) or
                                    (ctrl1[groupIdx] and (255L shl bitShift).inv())
                                // The last control long mirrors the first group so that group
                                // reads past the end wrap around; each change in this loop copies
                                // it again.
                                ctrl1[ctrl1.lastIndex] = ctrl1[0]
                                i++
                            } else {
                                val targetGroupIdx = target shr 3
                                val targetGroup = ctrl1[targetGroupIdx]
                                val targetShift = (target and 7) shl 3
                                // When the target is free, the entry moves there and its old slot
                                // turns empty, becoming the new swapSlot.
                                if (((targetGroup shr targetShift) and 0xffL) == 128L) {
                                    ctrl1[targetGroupIdx] = ((255L shl targetShift).inv() and targetGroup) or
                                        ((movedMixed and 0x7f).toLong() shl targetShift)
                                    ctrl1[groupIdx] = (ctrl1[groupIdx] and (255L shl bitShift).inv()) or (128L shl bitShift)
                                    keyArray[target] = keyArray[i]
                                    keyArray[i] = null
                                    valueArray[target] = valueArray[i]
                                    valueArray[i] = null
                                    swapSlot = i
                                } else {
                                    // When the target still holds an unplaced entry, the two are
                                    // exchanged through swapSlot, and i steps back so that the
                                    // displaced entry now at i is placed on the next pass.
                                    ctrl1[targetGroupIdx] = ((255L shl targetShift).inv() and targetGroup) or
                                        ((movedMixed and 0x7f).toLong() shl targetShift)
                                    // If no empty slot has been seen yet, the first free slot
                                    // after i is looked up to serve as scratch.
                                    if (swapSlot == -1) {
                                        swapSlot = HashTableUtils.findEmptySlot(ctrl1, i + 1, cap)
                                    }
                                    keyArray[swapSlot] = keyArray[target]
                                    keyArray[target] = keyArray[i]
                                    keyArray[i] = keyArray[swapSlot]
                                    valueArray[swapSlot] = valueArray[target]
                                    valueArray[target] = valueArray[i]
                                    valueArray[i] = valueArray[swapSlot]
                                    i--
                                }
                                ctrl1[ctrl1.lastIndex] = ctrl1[0]
                                i++
                            }
                        }
                        // The growth budget is recomputed from capacity and live size once every
                        // entry is placed.
                        growthLeft = HashTableUtils.capacityToGrowth(mask) - size
                    } else {
                        // Grow and move every full slot into the new table
                        val newCapacity = HashTableUtils.nextCapacity(mask)
                        val oldCtrl = control
                        val oldKeys = keys
                        val oldValues = values
                        val oldMask = mask
                        allocate(newCapacity)
                        val newCtrl = control
                        val newKeys = keys
                        val newValues = values
                        val newMask = mask
                        for (i in 0 until oldMask) {
                            // Controls below 128 are full slots; empty, deleted and sentinel bytes
                            // are not copied, so deleted markers disappear on growth.
                            if (((oldCtrl[i shr 3] shr ((i and 7) shl 3)) and 0xffL) < 128L) {
                                val oldKey = oldKeys[i]
                                val oldHash = (oldKey?.hashCode() ?: 0) * -862048943
                                val oldMixed = oldHash xor (oldHash shl 16)
                                val target = findFreeSlot(oldMixed ushr 7)
                                val targetGroupIdx = target shr 3
                                val targetShift = (target and 7) shl 3
                                val updatedGroup = (newCtrl[targetGroupIdx] and (255L shl targetShift).inv()) or
                                    ((oldMixed and 0x7f).toLong() shl targetShift)
                                newCtrl[targetGroupIdx] = updatedGroup
                                // Also writes the word at the mirrored position: for a target
                                // below 7 this is the copy of the first group past the end, for
                                // other targets the same word again.
                                newCtrl[(((target - 7) and newMask) + (newMask and 7)) shr 3] = updatedGroup
                                newKeys[target] = oldKey
                                newValues[target] = oldValues[i]
                            }
                        }
                    }
                    // The slot found before resizing belongs to the old layout, so it is searched
                    // for again.
                    slot = findFreeSlot(h1)
                }
                size += 1
                val growth = growthLeft
                val ctrl2 = control
                val slotGroupIdx = slot shr 3
                val slotGroup = ctrl2[slotGroupIdx]
                val slotShift = (slot and 7) shl 3
                // Only an empty slot uses up growth; refilling a deleted one leaves growthLeft
                // unchanged.
                growthLeft = growth - if (((slotGroup shr slotShift) and 0xffL) == 128L) 1 else 0
                val m2 = mask
                val insertedGroup = (slotGroup and (255L shl slotShift).inv()) or (tag shl slotShift)
                ctrl2[slotGroupIdx] = insertedGroup
                ctrl2[(((slot - 7) and m2) + (m2 and 7)) shr 3] = insertedGroup
                // Inverting makes a new slot negative, so callers can tell an insertion from an
                // existing key: slot 5 comes back as -6.
                return slot.inv()
            }
            probeOffset += 8
            index = (index + probeOffset) and m
        }
    }

    fun allocate(capacity: Int) {
        // Any positive capacity gets a mask of at least 7, giving at least one group of slots plus
        // the sentinel; capacity 0 uses the shared empty group.
        val newMask = if (capacity > 0) Math.max(7, HashTableUtils.maskForSize(capacity)) else 0
        mask = newMask
        val ctrl: LongArray
        if (newMask == 0) {
            ctrl = HashTableUtils.emptyGroup
        } else {
            // Allocates (mask + 1) / 8 longs plus one for the mirror: mask 15 gives 3 longs, the
            // third copying the first.
            ctrl = LongArray(((newMask + 15) and 7.inv()) shr 3)
            // every slot starts out empty
            ctrl.fill(-0x7f7f7f7f7f7f7f80L)
        }
        control = ctrl
        // Index mask holds the sentinel, which is why keys and values have only mask elements.
        val groupIndex = newMask shr 3
        val sentinelBits = 255L shl ((newMask and 7) shl 3)
        ctrl[groupIndex] = (ctrl[groupIndex] and sentinelBits.inv()) or sentinelBits
        // size is subtracted so that a reallocation during growth still counts the entries about
        // to be copied in.
        growthLeft = HashTableUtils.capacityToGrowth(mask) - size
        keys = arrayOfNulls<Any>(newMask)
        values = arrayOfNulls<Any>(newMask)
    }

    /**
     * Removes the entry for key and returns its value, or null when the key is absent.
     */
    fun remove(key: K): V? {
        var probeOffset = 0
        val hash = (key?.hashCode() ?: 0) * -862048943
        val low = hash xor (hash shl 16)
        val h2 = low and 0x7f
        val m = mask
        var probe = low ushr 7
        while (true) {
            val index = probe and m
            val ctrl = control
            val groupIndex = index shr 3
            val shift = (index and 7) shl 3
            val groupControls = ctrl[groupIndex] ushr shift
            val group = ((ctrl[groupIndex + 1] shl (64 - shift)) and (-shift.toLong() shr 63)) or groupControls
            val matching = (h2.toLong() * 72340172838076673L) xor group
            var matches = matching.inv() and (matching - 72340172838076673L) and -0x7f7f7f7f7f7f7f80L
            while (matches != 0L) {
                val slot = ((matches.countTrailingZeroBits() shr 3) + index) and m
                if (keys[slot] == key) {
                    return removeValueAt(slot)
                }
                matches = matches and (matches - 1L)
            }
            // An empty control in the group ends the search, because the key was never placed
            // further along this probe sequence.
            if ((group and (group.inv() shl 6) and -0x7f7f7f7f7f7f7f80L) != 0L) {
                return null
            }
            probeOffset += 8
            probe = index + probeOffset
        }
    }

    /**
     * Marks the slot deleted (254) rather than empty, so lookups for keys placed past it keep
     * probing; growthLeft is not restored, and the slot comes back only through reuse or rehash.
     */
    @PublishedApi
    internal fun removeValueAt(index: Int): V? {
        size -= 1
        val ctrl = control
        val m = mask
        val groupIndex = index shr 3
        val shift = (index and 7) shl 3
        val updatedGroup = (ctrl[groupIndex] and (255L shl shift).inv()) or (254L shl shift)
        ctrl[groupIndex] = updatedGroup
        // Mirrors the updated word as insertion does, keeping the copy of the first group current
        // when index is below 7.
        ctrl[(((index - 7) and m) + (m and 7)) shr 3] = updatedGroup
        keys[index] = null
        val vals = values
        val removed = vals[index]
        vals[index] = null
        @Suppress("UNCHECKED_CAST")
        return removed as V?
    }

    fun put(key: K, value: V) {
        // A new insertion's inverted index is turned back into the slot; the key is written in
        // both cases, so inserts and overwrites leave the key and value in the same slot.
        var index = findOrInsertSlot(key)
        if (index < 0) {
            index = index.inv()
        }
        keys[index] = key
        values[index] = value
    }
}
