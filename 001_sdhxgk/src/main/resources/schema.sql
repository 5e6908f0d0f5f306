CREATE TABLE IF NOT EXISTS cp_coke_pusher_plan (
    id          BIGINT PRIMARY KEY AUTO_INCREMENT,
    pusher_no   INT,
    parent_no   INT,
    pusher_time DATETIME,
    day_delay   INT,
    time_delay  INT,
    rule_delay  INT
);

CREATE TABLE IF NOT EXISTS cp_coke_pusher_data (
    id   BIGINT PRIMARY KEY AUTO_INCREMENT,
    data VARCHAR(32)
);
