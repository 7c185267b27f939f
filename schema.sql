-- the databases that read_database names; mysql is the server's own
CREATE DATABASE IF NOT EXISTS rmsd_db;
CREATE DATABASE IF NOT EXISTS surgical_db;
CREATE DATABASE IF NOT EXISTS vaccine_db;
CREATE DATABASE IF NOT EXISTS ehealth_training;
