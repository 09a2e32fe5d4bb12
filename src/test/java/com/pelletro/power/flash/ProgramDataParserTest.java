package com.pelletro.power.flash;

import static org.junit.Assert.assertEquals;

import com.pelletro.power.utils.ProgramDataParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class ProgramDataParserTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final ProgramDataParser parser = new ProgramDataParser();

    @Test
    public void sRecordsOfAllAddressWidthsComeInAddressOrderAndFollowingRecordsMerge() throws Exception {
        String path = write("app.s19",
                "S00600004844521B",
                "S206012000AABB73",      // S2 at 0x012000
                "S107100001020304DE",    // S1 at 0x1000
                "S10510040506DB",        // S1 at 0x1004: follows on
                "S30600012002CC0A",      // S3 at 0x00012002: follows the S2 record
                "S9031000EC");

        // The text of the map shows its iteration order, which is the order the blocks are sent in.
        assertEquals("{00001000=010203040506, 00012000=AABBCC}", parser.getMotololaData(path).toString());
        assertEquals(9, parser.readS19ProgramDataSize(path));
    }

    @Test
    public void intelHexAddsSegmentAndLinearBasesAndStopsAtEndOfFile() throws Exception {
        String path = write("app.hex",
                ":020000040001F9",       // linear base 0x00010000
                ":020010001122BB",
                ":0400000001020304F2",
                ":020004000506EF",       // follows the record before
                ":020000022000DC",       // segment base 0x2000 * 16
                ":020002007788FD",
                ":0400000500000000F7",   // start address: no data
                ":00000001FF",
                ":010000009966");        // after the end of file

        assertEquals("{00010000=010203040506, 00010010=1122, 00020002=7788}", parser.getIntelData(path).toString());
        assertEquals(10, parser.readHexProgramDataSizeByFile(path));
    }

    private String write(String name, String... lines) throws Exception {
        File file = folder.newFile(name);
        Files.write(file.toPath(), Arrays.asList(lines), StandardCharsets.US_ASCII);
        return file.getPath();
    }
}
