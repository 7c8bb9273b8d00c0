/*
 * Keeps a list of sections over a flat run of items and converts between item positions, which
 * count items only, and layout positions, which also count rows taken by sections. A section with
 * a header takes its length plus one rows, and a section without one folds into a single row.
 * rebuildSections derives the list from SectionProvider. buildInsertEditScript and
 * buildRemoveEditScript then change it in place for one inserted or removed item and return an
 * EditScript of EditOps keyed by layout rows. Starts are layout rows and lengths count items, so
 * insertSection and removeSection shift each later start by the width of the section they add or
 * drop. Each edit call builds on the list the previous one left, so calls must follow the item
 * changes in order.
 */
package unnamed

class SectionList(
    val sectionProvider: SectionProvider
) {
    /**
     * Ordered by start. Each entry pairs a layout start with an item length. The list is public
     * and mutable, so a change made from outside skips the start shifting done by insertSection
     * and removeSection.
     */
    val sections: MutableList<Section> = mutableListOf()

    /**
     * Counts layout rows: a header section adds its header row plus its items, and a headerless
     * section adds one row. Example: a header section of 3 items and a headerless one of 5 give 4
     * + 1 = 5.
     */
    fun visibleCount(): Int {
        var visibleCount = 0
        for (section in sections) {
            visibleCount += 1 + if (section.hasHeader()) section.length else 0
        }
        return visibleCount
    }

    /**
     * Rebuilds from scratch. An item whose predecessor is a header opens a new section, and each
     * section start counts one extra row for every section before it. Example: 5 items with only
     * isHeader(1) true give a section at start 0 with length 2 and one at start 3 with length 3.
     */
    fun rebuildSections() {
        sections.clear()
        // An empty provider leaves no sections, and this return keeps lastSection below from
        // reading index -1.
        if (sectionProvider.itemCount() == 0) {
            return
        }
        // The first item always opens a section at row 0.
        sections.add(Section(0))
        var contentItems = sectionProvider.itemCount()
        for (i in 1 until sectionProvider.itemCount()) {
            if (sectionProvider.isHeader(i - 1)) {
                // The start is the item index plus one row per section already added, so
                // sections.size must be read before the add below.
                val section = Section(i + sections.size)
                val previous = lastSection()
                // The gap between two starts, minus the one extra row, is the item count of the
                // earlier section.
                previous.length = section.start - previous.start - 1
                contentItems -= previous.length
                sections.add(section)
            }
        }
        // Items not given to earlier sections belong to the last one, so the lengths sum to
        // itemCount.
        lastSection().length = contentItems
    }

    /**
     * Despite its name, the argument goes through findSectionIndexAt, which compares it with
     * starts, so it acts as a layout position. Subtracting index+1 removes one row per section up
     * to and including the current one. Adding the lengths of earlier headerless sections restores
     * the items those sections fold into one row. Example: a headerless section of 3 at start 0
     * and a header section at start 1: position 3 gives 3 - 2 + 3 = 4.
     */
    fun getItemOffset(itemPosition: Int): Int {
        var offset = itemPosition

        val currentSectionIndex = findSectionIndexAt(itemPosition)
        val section = currentSectionIndex
        offset -= currentSectionIndex + 1
        for (i in 0 until section) {
            if (!sections[i].hasHeader()) {
                offset += sections[i].length
            }
        }
        return offset
    }

    /**
     * Sums the item lengths of every section before the one findSectionIndexAt picks. The argument
     * is matched against starts like a layout position, and the result is the item index of that
     * section's first item.
     */
    fun getLengthBefore(itemPosition: Int): Int {
        var length = 0
        for (i in 0 until findSectionIndexAt(itemPosition)) {
            length += sections[i].length
        }
        return length
    }

    /**
     * Discards incremental state and rebuilds from the provider, returning a script with one empty
     * op instead of a per-item diff.
     */
    fun reset(): EditScript {
        rebuildSections()
        return EditScript.of(EditOp.empty())
    }

    /**
     * Updates sections for one item inserted at insertPosition and returns the layout edits. It
     * splits into three cases: first item, last item, or anything between. It then compares
     * whether the stored list has the item open or close a section with what
     * sectionProvider.isHeader reports. When they agree the list is left alone; otherwise sections
     * are split, grown, shrunk or merged.
     */
    fun buildInsertEditScript(insertPosition: Int): EditScript {
        // Computed before any branch edits the list, since toLayoutPosition walks the current
        // lengths.
        val layoutPosition = toLayoutPosition(insertPosition)

        val affectedSectionIndex = findSectionIndexContaining(insertPosition)
        val affected = sections[affectedSectionIndex]
        // Item offset inside the affected section, e.g. lengths 3 and 4 with position 5 give 2.
        val localOffset = getSectionOffset(insertPosition)

        // With a single item in total there are no neighbours to compare, so only the header flag
        // of the one section picks the op and the list is not changed.
        if (getTotalLength() == 1) {
            return if (affected.hasHeader()) {
                EditScript.of(EditOp.insert(0, 2))
            } else {
                EditScript.of(EditOp.keep(0))
            }
        }

        if (insertPosition == 0) {
            // A one-item section here means the inserted item alone forms the first section.
            val isContent = affected.length == 1
            val wasHeader = sectionProvider.isHeader(insertPosition)

            // The stored list and the provider agree, so the list stays as it is.
            return if (isContent == wasHeader) {
                if (affected.hasHeader()) {
                    EditScript.of(EditOp.insert(0, 2))
                } else {
                    EditScript.of(EditOp.keep(0))
                }
            } else if (!isContent && wasHeader) {
                // The provider marks position 0 but the first section holds more items, so the
                // first item gets its own section. The rest keeps length-1 and starts after
                // section1's width: 2 rows with a header, 1 without.
                val section1: Section
                val section2: Section
                if (affected.hasHeader()) {
                    section1 = Section.create(
                        0,
                        1,
                        true
                    )
                    section2 = Section.create(
                        2,
                        affected.length - 1,
                        true
                    )
                } else {
                    section1 = Section.create(
                        0,
                        1,
                        false
                    )
                    section2 = Section.create(
                        1,
                        affected.length - 1,
                        false
                    )
                }

                val isHeader = affected.hasHeader()
                // removeSection plus the two insertSection calls move later starts one row forward
                // net. Example: a header section of length L gives -(L+1) + 2 + L = +1.
                removeSection(affected)
                insertSection(affectedSectionIndex, section1)
                insertSection(affectedSectionIndex + 1, section2)

                if (isHeader) {
                    EditScript.ofList(listOf(EditOp.insert(0, 2), EditOp.update(2)))
                } else {
                    EditScript.ofList(
                        listOf(
                            EditOp.keep(0),
                            EditOp.update(1)
                        )
                    )
                }
            } else {
                // Remaining case: the one-item first section merges into the next section, which
                // must exist. The merged section starts at 0, has next.length+1 items and keeps
                // next's header flag.
                val next = sections[affectedSectionIndex + 1]
                val combined = Section.create(0, next.length + 1, next.hasHeader())

                // Flags are read before removal, and the four combinations below pick the ops.
                val oldAffectedIsHeader = affected.hasHeader()
                val nextIsHeader = next.hasHeader()

                removeSection(affected)
                removeSection(next)
                insertSection(0, combined)

                if (oldAffectedIsHeader && nextIsHeader) {
                    EditScript.ofList(listOf(EditOp.insert(0, 2), EditOp.delete(2)))
                } else if (oldAffectedIsHeader && !nextIsHeader) {
                    EditScript.ofList(
                        listOf(
                            EditOp.keep(0),
                            EditOp.replace(1, 2)
                        )
                    )
                } else if (!oldAffectedIsHeader && nextIsHeader) {
                    EditScript.of(EditOp.insert(0, 2))
                } else {
                    EditScript.ofList(listOf(EditOp.keep(0), EditOp.delete(1)))
                }
            }
        } else if (insertPosition == getTotalLength() - 1) {
            // Same test as at position 0, but the provider is asked about the previous item.
            val isContent = affected.length == 1
            val wasHeader = sectionProvider.isHeader(insertPosition - 1)

            if (isContent == wasHeader) {
                return if (affected.hasHeader()) {
                    // localOffset 0 means the item is the first in its section, so a single insert
                    // covers it.
                    if (localOffset == 0) {
                        EditScript.of(EditOp.insert(affected.start, 2))
                    } else {
                        EditScript.ofList(
                            listOf(
                                EditOp.keep(affected.start),
                                EditOp.keep(layoutPosition)
                            )
                        )
                    }
                } else {
                    EditScript.of(EditOp.keep(affected.start))
                }
            }

            if (!isContent && wasHeader) {
                // removeSection only shifts later sections, so affected keeps these values anyway.
                // The ops below also read affected.start.
                val oldAffectedStart = affected.start
                val oldAffectedLength = affected.length
                val oldAffectedIsHeader = affected.hasHeader()

                // The last item is split off: section1 keeps the start with one item fewer.
                val section1 = if (oldAffectedIsHeader) {
                    Section.create(
                        oldAffectedStart,
                        oldAffectedLength - 1,
                        true
                    )
                } else {
                    Section.create(
                        oldAffectedStart,
                        oldAffectedLength - 1,
                        false
                    )
                }

                // With a header, the new one-item section starts at the item's layout row; without
                // one, it starts one row after section1.
                val section2 = if (oldAffectedIsHeader) {
                    Section.create(
                        layoutPosition,
                        1
                    )
                } else {
                    Section.create(
                        section1.start + 1,
                        1,
                        false
                    )
                }

                // affected leaves the list here, but its own fields are not touched, so
                // affected.start below is still its old start.
                removeSection(affected)
                insertSection(affectedSectionIndex, section1)
                insertSection(affectedSectionIndex + 1, section2)

                return if (oldAffectedIsHeader) {
                    EditScript.ofList(
                        listOf(
                            EditOp.keep(affected.start),
                            EditOp.insert(layoutPosition, 1),
                            EditOp.update(layoutPosition + 1)
                        )
                    )
                } else {
                    EditScript.ofList(
                        listOf(
                            EditOp.keep(affected.start),
                            EditOp.update(affected.start + 1)
                        )
                    )
                }
            } else {
                // Remaining case: the one-item last section is dropped and its item joins the
                // previous section, which must exist.
                val oldAffectedStart = affected.start
                val oldAffectedIsHeader = affected.hasHeader()

                removeSection(affected)

                val previous = sections[affectedSectionIndex - 1]
                val previousIsHeader = previous.hasHeader()

                // Only the length changes here; later starts were already shifted by
                // removeSection.
                previous.length++

                return if (oldAffectedIsHeader && previousIsHeader) {
                    EditScript.ofList(
                        listOf(
                            EditOp.keep(previous.start),
                            EditOp.keep(oldAffectedStart),
                            EditOp.delete(oldAffectedStart + 1)
                        )
                    )
                } else if (oldAffectedIsHeader && !previousIsHeader) {
                    EditScript.ofList(
                        listOf(
                            EditOp.keep(previous.start),
                            EditOp.replace(oldAffectedStart, 2)
                        )
                    )
                } else if (!oldAffectedIsHeader && previousIsHeader) {
                    EditScript.ofList(
                        listOf(
                            EditOp.keep(previous.start),
                            EditOp.keep(oldAffectedStart)
                        )
                    )
                } else {
                    EditScript.ofList(
                        listOf(
                            EditOp.keep(previous.start),
                            EditOp.delete(oldAffectedStart)
                        )
                    )
                }
            }
        } else {
            // These are the sections holding the neighbour items. Identity with affected shows
            // whether the stored list has a boundary before or after the item.
            val s1 = sections[findSectionIndexContaining(insertPosition - 1)]
            val s2 = sections[findSectionIndexContaining(insertPosition + 1)]

            // True when the previous item lies in another section, so the item opens affected.
            val isHeader = affected !== s1
            // True when the next item lies in another section, so the item closes affected.
            val willBeHeader = affected !== s2

            val beforeIsHeader = sectionProvider.isHeader(insertPosition - 1)
            val afterIsHeader = sectionProvider.isHeader(insertPosition)
            // Both boundaries agree with the provider, so nothing is restructured. With a header,
            // offset 0 from getOffsetWithinSection gives one insert; otherwise keep ops are
            // returned.
            if (isHeader == beforeIsHeader && willBeHeader == afterIsHeader) {
                return if (affected.hasHeader()) {
                    if (getOffsetWithinSection(layoutPosition) == 0) {
                        EditScript.of(EditOp.insert(affected.start, 2))
                    } else {
                        EditScript.ofList(
                            listOf(
                                EditOp.keep(affected.start),
                                EditOp.keep(layoutPosition)
                            )
                        )
                    }
                } else {
                    EditScript.of(EditOp.keep(affected.start))
                }
            }
            // The item sits inside affected, so affected is split into the localOffset items
            // before it, the item alone, and the rest. Example with a header, start 4, length 5,
            // localOffset 2: sections (4,2), (7,1) and (9,2).
            return if (!isHeader && !willBeHeader) {
                val section1 = if (affected.hasHeader()) {
                    Section.create(
                        affected.start, localOffset, true
                    )
                } else {
                    Section.create(
                        affected.start, localOffset, false
                    )
                }

                val inserted: Section
                val section3: Section
                if (affected.hasHeader()) {
                    inserted = Section.create(
                        affected.start + localOffset + 1,
                        1,
                        true
                    )
                    section3 = Section.create(
                        inserted.start + 2,
                        affected.length - localOffset - 1,
                        true
                    )
                } else {
                    inserted = Section.create(
                        affected.start + 1,
                        1,
                        false
                    )
                    section3 = Section.create(
                        affected.start + 2,
                        affected.length - localOffset - 1,
                        false
                    )
                }

                // Later starts move two rows forward net. Example: header L=5, offset 2 gives -6 +
                // 3 + 2 + 3 = +2.
                removeSection(affected)
                insertSection(affectedSectionIndex, section1)
                insertSection(affectedSectionIndex + 1, inserted)
                insertSection(affectedSectionIndex + 2, section3)

                // affected is out of the list, but its fields are unchanged, so hasHeader still
                // reports the old section.
                if (affected.hasHeader()) {
                    EditScript.ofList(
                        listOf(
                            EditOp.keep(section1.start),
                            EditOp.insert(layoutPosition, 1),
                            EditOp.remove(layoutPosition + 1, 2)
                        )
                    )
                } else {
                    EditScript.ofList(
                        listOf(
                            EditOp.keep(section1.start),
                            EditOp.remove(section1.start + 1, 2)
                        )
                    )
                }
            } else if (!isHeader && willBeHeader) {
                // The item is the last one of affected. In this provider pattern it moves into s2:
                // s2 grows by one and affected shrinks by one. When affected has a header, s2's
                // start moves back a row because affected loses an item row.
                if (beforeIsHeader && !afterIsHeader) {
                    s2.length++
                    if (affected.hasHeader()) {
                        s2.start--
                    }
                    affected.length--
                    if (affected.hasHeader() && s2.hasHeader()) {
                        EditScript.ofList(
                            listOf(
                                EditOp.keep(affected.start),
                                EditOp.insert(layoutPosition, 2)
                            )
                        )
                    } else if (affected.hasHeader() && !s2.hasHeader()) {
                        EditScript.ofList(
                            listOf(
                                EditOp.keep(affected.start),
                                EditOp.keep(layoutPosition),
                                EditOp.delete(layoutPosition + 1)
                            )
                        )
                    } else if (!affected.hasHeader() && s2.hasHeader()) {
                        EditScript.ofList(
                            listOf(
                                EditOp.keep(affected.start),
                                EditOp.keep(affected.start + 1),
                                EditOp.update(affected.start + 2)
                            )
                        )
                    } else {
                        EditScript.of(EditOp.insert(affected.start, 2))
                    }
                } else {
                    // Otherwise the last item is split off into a one-item section after the rest
                    // of affected.
                    val section1 = if (affected.hasHeader()) {
                        Section.create(
                            affected.start, affected.length - 1, true
                        )
                    } else {
                        Section.create(
                            affected.start, affected.length - 1, false
                        )
                    }

                    val section2 = if (affected.hasHeader()) {
                        Section.create(
                            layoutPosition,
                            1,
                            true
                        )
                    } else {
                        Section.create(
                            affected.start + 1,
                            1,
                            false
                        )
                    }

                    removeSection(affected)
                    insertSection(affectedSectionIndex, section1)
                    insertSection(affectedSectionIndex + 1, section2)

                    if (affected.hasHeader()) {
                        EditScript.ofList(
                            listOf(
                                EditOp.keep(affected.start),
                                EditOp.keep(layoutPosition),
                                EditOp.update(layoutPosition + 1)
                            )
                        )
                    } else {
                        EditScript.ofList(
                            listOf(
                                EditOp.keep(affected.start),
                                EditOp.update(affected.start + 1)
                            )
                        )
                    }
                }
            } else if (isHeader && !willBeHeader) {
                // The item is the first one of affected. In this provider pattern it moves into
                // s1, growing s1 and shrinking affected.
                if (!beforeIsHeader && afterIsHeader) {
                    s1.length++
                    if (s1.hasHeader() && affected.hasHeader()) {
                        affected.start++
                    } else if (s1.hasHeader() && !affected.hasHeader()) {
                        for (i in affectedSectionIndex until sections.size) {
                            sections[i].start++
                        }
                    } else if (!s1.hasHeader() && affected.hasHeader()) {
                        for (i in affectedSectionIndex + 1 until sections.size) {
                            sections[i].start--
                        }
                    }
                    affected.length--
                    if (affected.hasHeader() && s1.hasHeader()) {
                        EditScript.ofList(
                            listOf(
                                EditOp.keep(s1.start),
                                EditOp.insert(layoutPosition - 1, 2)
                            )
                        )
                    } else if (affected.hasHeader() && !s1.hasHeader()) {
                        EditScript.ofList(
                            listOf(
                                EditOp.insert(s1.start, 2),
                                EditOp.delete(s1.start + 2)
                            )
                        )
                    } else if (!affected.hasHeader() && s1.hasHeader()) {
                        EditScript.ofList(
                            listOf(
                                EditOp.keep(s1.start),
                                EditOp.keep(affected.start - 1),
                                EditOp.update(affected.start)
                            )
                        )
                    } else {
                        EditScript.of(EditOp.insert(s1.start, 2))
                    }
                } else {
                    // Otherwise the first item becomes a one-item section, and the rest follows at
                    // start+2 with a header or start+1 without.
                    val section1 = if (affected.hasHeader()) {
                        Section.create(
                            affected.start, 1, true
                        )
                    } else {
                        Section.create(
                            affected.start, 1, false
                        )
                    }
                    val section2 = if (affected.hasHeader()) {
                        Section.create(
                            affected.start + 2, affected.length - 1, true
                        )
                    } else {
                        Section.create(
                            affected.start + 1, affected.length - 1, false
                        )
                    }

                    removeSection(affected)
                    insertSection(affectedSectionIndex, section1)
                    insertSection(affectedSectionIndex + 1, section2)

                    if (affected.hasHeader()) {
                        EditScript.ofList(
                            listOf(
                                EditOp.insert(affected.start, 2),
                                EditOp.update(affected.start + 2)
                            )
                        )
                    } else {
                        EditScript.ofList(
                            listOf(
                                EditOp.keep(affected.start),
                                EditOp.update(affected.start + 1)
                            )
                        )
                    }
                }
            } else {
                // The item is alone in affected, and in this pattern it joins s2. The merged
                // section takes affected's start and s2's header flag.
                if (beforeIsHeader && !afterIsHeader) {
                    val combined = Section.create(
                        affected.start, s2.length + 1, s2.hasHeader()
                    )

                    removeSection(affected)
                    removeSection(s2)
                    insertSection(affectedSectionIndex, combined)

                    // Both sections were removed, yet their fields keep the old values, so their
                    // flags still pick the ops.
                    if (affected.hasHeader() && s2.hasHeader()) {
                        EditScript.ofList(
                            listOf(
                                EditOp.insert(affected.start, 2),
                                EditOp.delete(affected.start + 2)
                            )
                        )
                    } else if (affected.hasHeader() && !s2.hasHeader()) {
                        EditScript.ofList(
                            listOf(
                                EditOp.keep(affected.start),
                                EditOp.replace(affected.start + 1, 2)
                            )
                        )
                    } else if (!affected.hasHeader() && s2.hasHeader()) {
                        EditScript.of(EditOp.insert(affected.start, 2))
                    } else {
                        EditScript.ofList(
                            listOf(
                                EditOp.keep(affected.start),
                                EditOp.delete(affected.start + 1)
                            )
                        )
                    }
                } else if (!beforeIsHeader && afterIsHeader) {
                    // Saved before removeSection(s1), which moves affected.start back by s1's
                    // width.
                    val before = affected.start

                    removeSection(s1)
                    removeSection(affected)
                    // Built after the removals from s1's own fields, which removeSection leaves
                    // unchanged. It goes in at affectedSectionIndex - 1, where s1 was.
                    insertSection(
                        affectedSectionIndex - 1,
                        Section(
                            s1.start,
                            s1.length + 1,
                            s1.hasHeader()
                        )
                    )

                    if (affected.hasHeader() && s1.hasHeader()) {
                        EditScript.ofList(
                            listOf(
                                EditOp.keep(s1.start),
                                EditOp.keep(before),
                                EditOp.delete(before + 1)
                            )
                        )
                    } else if (affected.hasHeader() && !s1.hasHeader()) {
                        EditScript.ofList(
                            listOf(
                                EditOp.keep(s1.start),
                                EditOp.replace(before, 2)
                            )
                        )
                    } else if (!affected.hasHeader() && s1.hasHeader()) {
                        EditScript.ofList(
                            listOf(
                                EditOp.keep(s1.start),
                                EditOp.keep(before)
                            )
                        )
                    } else {
                        EditScript.ofList(
                            listOf(
                                EditOp.keep(s1.start),
                                EditOp.delete(before)
                            )
                        )
                    }
                } else if (!beforeIsHeader && !afterIsHeader) {
                    // result is the concatenation of all three sections
                    val combinedLength = s1.length + 1 + s2.length
                    // The merged section keeps s1's start and header flag. Example: lengths 2, 1
                    // and 3 give 6.
                    val combined = Section.create(
                        s1.start, combinedLength, s1.hasHeader()
                    )

                    // Starts are saved first, because each removeSection shifts the starts of the
                    // sections after it.
                    val prevStart = s1.start
                    val myStart = affected.start
                    val nextStart = s2.start

                    removeSection(s1)
                    removeSection(affected)
                    removeSection(s2)
                    insertSection(affectedSectionIndex - 1, combined)

                    // Eight header combinations of affected, s1 and s2 pick the ops, using the
                    // rows the three held before the merge.
                    if (affected.hasHeader() && s1.hasHeader() && s2.hasHeader()) {
                        EditScript.ofList(
                            listOf(
                                EditOp.keep(prevStart),
                                EditOp.keep(myStart),
                                EditOp.replace(myStart + 1, 2)
                            )
                        )
                    } else if (affected.hasHeader() && s1.hasHeader() && !s2.hasHeader()) {
                        EditScript.ofList(
                            listOf(
                                EditOp.keep(prevStart),
                                EditOp.keep(myStart),
                                EditOp.replace(myStart + 1, 2),
                                EditOp.remove(myStart + 1, s2.length)
                            )
                        )
                    } else if (affected.hasHeader() && !s1.hasHeader() && s2.hasHeader()) {
                        EditScript.ofList(
                            listOf(
                                EditOp.keep(prevStart),
                                EditOp.replace(myStart, s2.length + 3)
                            )
                        )
                    } else if (affected.hasHeader() && !s1.hasHeader() && !s2.hasHeader()) {
                        EditScript.ofList(
                            listOf(
                                EditOp.keep(prevStart),
                                EditOp.replace(myStart, 3)
                            )
                        )
                    } else if (!affected.hasHeader() && s1.hasHeader() && s2.hasHeader()) {
                        EditScript.ofList(
                            listOf(
                                EditOp.keep(prevStart),
                                EditOp.keep(myStart),
                                EditOp.delete(nextStart)
                            )
                        )
                    } else if (!affected.hasHeader() && s1.hasHeader() && !s2.hasHeader()) {
                        EditScript.ofList(
                            listOf(
                                EditOp.keep(prevStart),
                                EditOp.replace(myStart, 2),
                                EditOp.remove(myStart, s2.length + 1)
                            )
                        )
                    } else if (!affected.hasHeader() && !s1.hasHeader() && s2.hasHeader()) {
                        EditScript.ofList(
                            listOf(
                                EditOp.keep(prevStart),
                                EditOp.replace(myStart, s2.length + 2)
                            )
                        )
                    } else {
                        EditScript.ofList(
                            listOf(
                                EditOp.keep(prevStart),
                                EditOp.replace(myStart, 2)
                            )
                        )
                    }
                } else {
                    EditScript.empty()
                }
            }
        }
    }

    /**
     * Updates sections for one item removed at removalPosition. A one-item section is dropped
     * whole, any other section loses one item, and the returned ops name the affected layout rows.
     */
    fun buildRemoveEditScript(removalPosition: Int): EditScript {
        val affectedSectionIndex = findSectionIndexContaining(removalPosition)
        val affected = sections[affectedSectionIndex]

        return if (affected.length == 1) {
            val oldStart = affected.start
            val oldHasHeader = affected.hasHeader()
            // removeSection moves later starts back by the dropped width: 2 rows with a header, 1
            // without.
            removeSection(affected)

            if (oldHasHeader) {
                EditScript.of(EditOp.replace(oldStart, 2))
            } else {
                EditScript.of(EditOp.delete(oldStart))
            }
        } else {
            // Taken before the length drops, since toLayoutPosition walks the current lengths.
            val layoutPosition = toLayoutPosition(removalPosition)
            affected.length--
            if (affected.hasHeader()) {
                for (i in affectedSectionIndex + 1 until sections.size) {
                    sections[i].start--
                }
            }
            if (affected.hasHeader()) {
                EditScript.ofList(
                    listOf(
                        EditOp.keep(affected.start),
                        EditOp.delete(layoutPosition)
                    )
                )
            } else {
                EditScript.of(EditOp.keep(affected.start))
            }
        }
    }

    /**
     * Offset of a layout position from the first item after the start of the section found
     * by [findSectionIndexAt].
     */
    fun getOffsetWithinSection(position: Int): Int {
        // Example: a section starting at 4 and position 6 give 1.
        return position - getSection(findSectionIndexAt(position)).start - 1
    }

    /**
     * Finds the containing section by running item count and subtracts the lengths before it,
     * giving the item's index inside that section.
     */
    fun getSectionOffset(position: Int): Int {
        val sectionIndex = findSectionIndexContaining(position)

        var sectionOffset = 0
        for (i in 0 until sectionIndex) {
            sectionOffset += sections[i].length
        }

        return position - sectionOffset
    }

    /**
     * Moves every later start back by the removed section's width (length+1 with a header, 1
     * without), then drops the section. The section is located with indexOf, so by equals, and
     * must be in the list.
     */
    fun removeSection(section: Section) {
        for (i in sections.indexOf(section) + 1 until sections.size) {
            val following = sections[i]
            if (section.hasHeader()) {
                following.start -= section.length + 1
            } else {
                following.start--
            }
        }
        sections.remove(section)
    }

    /**
     * Unlike reset, this empties the list without rebuilding from the provider.
     */
    fun clearSections() {
        sections.clear()
    }

    /**
     * Compares a layout position with starts. An exact start wins; otherwise the result is the
     * last section in list order that starts before the position, or 0 when none do. Example:
     * starts 0, 4 and 7 give 1 for 5, 2 for 7 and 0 for -1.
     */
    fun findSectionIndexAt(position: Int): Int {
        var index = 0
        for (section in sections) {
            if (position == section.start) return sections.indexOf(section)
            if (position > section.start) {
                index = sections.indexOf(section)
            }
        }
        return index
    }

    /**
     * True only when some start equals position exactly; an empty list gives false.
     */
    fun hasSectionStartingAt(position: Int): Boolean {
        for (section in sections) {
            if (section.start == position) {
                return true
            }
        }
        return false
    }

    /**
     * Moves the start of each section from index on forward by the new section's width, then
     * inserts it. The index must lie in 0..size, and the new section's own start is kept as given.
     */
    fun insertSection(index: Int, section: Section) {
        for (i in index until sections.size) {
            getSection(i).apply {
                if (section.hasHeader()) {
                    start += section.length + 1
                } else {
                    start++
                }
            }
        }
        sections.add(index, section)
    }

    /**
     * Expects at least one section; on an empty list the index is -1 and the access throws.
     */
    fun lastSection(): Section {
        return sections[sections.size - 1]
    }

    fun getSection(index: Int): Section {
        return sections[index]
    }

    /**
     * Works on item positions. It returns the first section whose running length total exceeds
     * position, otherwise the last index, so positions past the end map to the last section and an
     * empty list gives -1. Example: lengths 3 and 4 give 0 for 2, 1 for 3 and 1 for 10.
     */
    fun findSectionIndexContaining(position: Int): Int {
        var totalLength = 0
        for (section in sections) {
            totalLength += section.length

            if (totalLength > position) {
                return sections.indexOf(section)
            }
        }
        return sections.size - 1
    }

    /**
     * Total item count over all sections; after rebuildSections it equals itemCount.
     */
    fun getTotalLength(): Int {
        var totalLength = 0
        for (section in sections) {
            totalLength += section.length
        }
        return totalLength
    }

    /**
     * Converts an item position into a layout position that also counts section headers.
     */
    fun toLayoutPosition(itemPosition: Int): Int {
        // Adds one row per section up to and including the containing one, and subtracts the
        // length of each headerless one, since its items fold into a single row. Example: header
        // sections of 3 and 2 items with item 4 give 2 + 4 = 6, the second item row after the
        // second header.
        var headers = 0
        var length = 0
        for (section in sections) {
            headers++
            if (!section.hasHeader()) {
                headers -= section.length
            }
            // The break comes after the count, so the containing section's own row is included.
            if (length + section.length > itemPosition) break
            length += section.length
        }
        return headers + itemPosition
    }
}
