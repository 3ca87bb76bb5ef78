-- The steps of the warehouse control database, loaded by loadwcdb.sh: replication steps (R ...)
-- with their apply qualifier and target table, and extract steps (X ...), all in development.
INSERT INTO IWH.BUSINESSVIEW (IWHID, NAME, STATUS) VALUES
 (1, 'R WCSc Store', 'Development'), (2, 'R WCSc Orders', 'Development'),
 (3, 'X WCSc Orders', 'Development');
INSERT INTO IWH.DATARESOURCE (IWHID, LARGETABLENAME) VALUES (11, 'STORE'), (12, 'ORDERS');
INSERT INTO IWH.PROGPARM (IWHID, NAME, PARMDATALONG) VALUES
 (31, 'Replication Apply Qualifier', 'WCAQSTORE'), (32, 'Replication Apply Qualifier', 'WCAQORDERS');
INSERT INTO IWH.RELATIONSHIP (RELATION_NAME, SOURCE_IWHID, TARGET_IWHID) VALUES
 ('BV_TO_Output_DR', 1, 11), ('BV_TO_Output_DR', 2, 12),
 ('BV_TO_AggregFunc', 1, 21), ('BV_TO_AggregFunc', 2, 22),
 ('ProgParm_TOAggreFunc', 21, 31), ('ProgParm_TOAggreFunc', 22, 32);
